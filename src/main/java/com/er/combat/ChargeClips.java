/*
 * Reports whether an entity is holding a charge. It first asks `AssembledWeapons.isChargeHold`
 * about the base layer's real animation. Failing that, it looks for any live player, on any layer,
 * of a fixed set of twenty charge clips from four animation classes. The set is built on first use
 * and cached in a static array. It is only built once two of its fields are non-null; until then
 * `isCharging` relies on the base-layer check alone.
 */
package com.er.combat;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;

import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The held-charge clips; built lazily once the animation fields are set. */
public final class ChargeClips {
	/**
	 * Stays null until `clips()` sees both sentinel fields set. After that it holds the same array
	 * for every call.
	 */
	private static AnimationManager.AnimationAccessor<StaticAnimation>[] clips;

	private ChargeClips() {
	}

	@SuppressWarnings("unchecked")
	private static AnimationManager.AnimationAccessor<StaticAnimation>[] clips() {
		AnimationManager.AnimationAccessor<StaticAnimation>[] built = clips;
		if (built != null) return built;
		// Only these two fields gate the build, so any other entry may still be null and is
		// skipped during the scan.
		if (GreatswordAnimations.HEAVY_CHARGE == null || ThrustAnimations.KATANA_OH_SECOND_CHARGE == null)
			return null;
		clips = built = new AnimationManager.AnimationAccessor[] {
				GreatswordAnimations.HEAVY_CHARGE, GreatswordAnimations.SECOND_CHARGE,
				GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_SECOND_CHARGE,
				ThrustAnimations.CLAYMORE_CHARGE, ThrustAnimations.CLAYMORE_SECOND_CHARGE,
				ThrustAnimations.KATANA_CHARGE, ThrustAnimations.KATANA_SECOND_CHARGE,
				ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH_SECOND_CHARGE,
				ColossalGreatswordAnimations.CHARGE, ColossalGreatswordAnimations.SECOND_CHARGE,
				ColossalGreatswordAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_SECOND_CHARGE,
				ColossalGreatswordAnimations.CARIAN_PIERCER_CHARGE,
				ColossalGreatswordAnimations.CARIAN_PIERCER_SECOND_CHARGE,
				TachiAnimations.HEAVY_CHARGE, TachiAnimations.SECOND_CHARGE,
				TachiAnimations.OH_HEAVY_CHARGE, TachiAnimations.OH_SECOND_CHARGE, };
		return built;
	}

	public static boolean isCharging(LivingEntityPatch<?> patch) {
		if (patch == null)
			return false;
		Animator anim = patch.getAnimator();
		if (anim == null)
			return false;
		AnimationPlayer layer = anim.getPlayerFor(null);
		// The base layer is checked first and returns true at once, so the clip scan only runs
		// when that check fails.
		if (layer != null && !layer.isEmpty() && !layer.isEnd() && AssembledWeapons.isChargeHold(layer.getRealAnimation()))
			return true;
		AnimationManager.AnimationAccessor<StaticAnimation>[] rows = clips();
		if (rows == null)
			return false;
		for (AnimationManager.AnimationAccessor<StaticAnimation> access : rows) {
			if (access == null)
				continue;
			// A null `Optional` is tolerated as well as an empty one. A clip counts only while its
			// player has not ended.
			Optional<AnimationPlayer> played = anim.getPlayer(access);
			AnimationPlayer player = played == null ? null : played.orElse(null);
			if (player != null && !player.isEnd())
				return true;
		}
		return false;
	}
}
