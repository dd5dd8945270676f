package com.er.combat;

import yesman.epicfight.api.animation.types.StaticAnimation;

/** The jump window of the poise rolls: a roll may be jumped out of only near its end. */
public final class RollTimingBridge {
	/** Seconds before the roll's end from which a jump may cut it. */
	private static final float JUMP_WINDOW = 0.15F;

	private RollTimingBridge() {
	}

	/**
	 * Never during the link into the roll; then once skills are usable again, or within the last
	 * {@link #JUMP_WINDOW} seconds of the roll.
	 */
	public static boolean jumpAllowed(StaticAnimation roll, float elapsedTime, boolean inLink, boolean canUseSkill) {
		if (inLink) return false;
		return canUseSkill || elapsedTime >= roll.getTotalTime() - JUMP_WINDOW;
	}
}
