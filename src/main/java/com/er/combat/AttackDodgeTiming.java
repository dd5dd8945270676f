package com.er.combat;

import java.util.function.DoublePredicate;

/**
 * Timing rules shared by the dodge and jump gates. Times are animation seconds; the predicate
 * tells whether the animation counts as recovered at a time. A delay keeps the lock for that many
 * ticks of animation time after recovery.
 */
public final class AttackDodgeTiming {
	/** Animation seconds in one tick at play speed 1. */
	private static final double TICK = 0.05;

	private AttackDodgeTiming() {
	}

	/** Locked while the animation has not recovered yet. */
	public static boolean blockedAt(double realTime, DoublePredicate recovered) {
		return blockedAt(realTime, 0, recovered);
	}

	/** Locked until {@code delayTicks} after recovery: now, and that long ago, must both be recovered. */
	public static boolean blockedAt(double realTime, int delayTicks, DoublePredicate recovered) {
		return !recovered.test(realTime) || !recovered.test(realTime - delayTicks * TICK);
	}

	/** Game ticks the lock lasts after a natural finish at {@code finishedAt}; 0 means none. */
	public static int remainingTicks(double finishedAt, double totalTime, double playSpeed, DoublePredicate recovered) {
		return remainingTicks(finishedAt, totalTime, playSpeed, 0, recovered);
	}

	/**
	 * The animation clock is carried on past the finish at {@code playSpeed}, with everything past
	 * the end counting as recovered, and the ticks still locked under {@link #blockedAt} are
	 * counted.
	 */
	public static int remainingTicks(double finishedAt, double totalTime, double playSpeed, int delayTicks,
			DoublePredicate recovered) {
		DoublePredicate settled = time -> time >= totalTime || recovered.test(time);
		// A clock that does not move forward would never leave the lock.
		double step = TICK * (playSpeed > 0 ? playSpeed : 1.0);
		int ticks = 0;
		while (blockedAt(finishedAt + ticks * step, delayTicks, settled)) ticks++;
		return ticks;
	}

	/** The time handed to state lookups: never before the animation's start. */
	public static float stateTime(double time) {
		return (float) Math.max(0.0, time);
	}
}
