/*
 * Tracks when each living entity may dodge again after its own attack animations. A dodge is
 * refused while such an animation plays, and also for a tail after it ends naturally. `finished`
 * stores a game-time deadline for that tail, `started` clears it when a new action or hit
 * animation begins, and `blocked` checks the deadline first and then the live base-layer
 * animation. Deadlines sit in a synchronized weak map keyed by entity, so an entity that is
 * collected takes its entry with it.
 */
package com.er.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Gates dodging during attack animations and for a tail after they end. */
public final class AttackDodgeGate {
	/**
	 * Entity to the game tick at which its post-attack dodge tail ends; a tick equal to or past
	 * this value is no longer blocked.
	 */
	private static final Map<LivingEntity, Long> TAILS = Collections.synchronizedMap(new WeakHashMap<>());

	private AttackDodgeGate() {
	}

	public static void started(StaticAnimation animation, LivingEntityPatch<?> patch) {
		if ((animation instanceof ActionAnimation || animation instanceof HitAnimation)
				&& patch != null && patch.getOriginal() != null)
			TAILS.remove(patch.getOriginal());
	}

	/**
	 * Any action animation from `bks_weapon_arts` counts, but from `er_animations` or
	 * `bks_spellcraft` only attack animations do, because `&&` binds tighter than `||`; a missing
	 * accessor or registry name never counts.
	 */
	private static boolean owns(StaticAnimation animation) {
		if (!(animation instanceof ActionAnimation)) return false;
		AnimationManager.AnimationAccessor<?> accessor = animation.getAccessor();
		ResourceLocation id = accessor == null ? null : accessor.registryName();
		if (id == null) return false;
		String namespace = id.getNamespace();
		return "bks_weapon_arts".equals(namespace)
				|| animation instanceof AttackAnimation
				&& ("er_animations".equals(namespace) || "bks_spellcraft".equals(namespace));
	}

	public static boolean blocked(LivingEntityPatch<?> patch) {
		if (patch == null || patch.getOriginal() == null) return false;
		LivingEntity entity = patch.getOriginal();
		// An expired tail is removed here rather than by any timer, so the map only shrinks when
		// `blocked` is asked or a new animation starts.
		Long tail = TAILS.get(entity);
		if (tail != null) {
			if (entity.level().getGameTime() < tail) return true;
			TAILS.remove(entity);
		}
		if (patch.getAnimator() == null) return false;
		AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
		if (player == null || player.isEmpty() || player.isEnd() || player.getRealAnimation() == null)
			return false;
		StaticAnimation current = player.getRealAnimation().get();
		if (!(current instanceof ActionAnimation animation) || !owns(animation)) return false;
		// While a link animation plays, measure time on the upcoming real animation.
		double realTime = player.getElapsedTime();
		// Example: link total 0.2, elapsed 0.15, next start 0.1 gives 0.1 − (0.2 − 0.15) = 0.05
		// into the real animation.
		if (player.getAnimation().get() instanceof LinkAnimation link)
			realTime = link.getNextStartTime() - Math.max(0, link.getTotalTime() - player.getElapsedTime());
		return AttackDodgeTiming.blockedAt(realTime, time -> animation.getState(
				EntityState.COMBO_ATTACKS_DOABLE, patch, AttackDodgeTiming.stateTime(time)));
	}

	public static void finished(StaticAnimation animation, LivingEntityPatch<?> patch, boolean natural) {
		if (!natural || !owns(animation) || patch == null || patch.getOriginal() == null) return;
		// Falls back to the full length when the base player no longer holds this animation, so
		// the remaining-tick count starts from its end.
		double finishedAt = animation.getTotalTime();
		Animator animator = patch.getAnimator();
		AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
		if (player != null && player.getRealAnimation() != null && player.getRealAnimation().get() == animation)
			finishedAt = player.getElapsedTime();
		double speed = animation.getPlaySpeed(patch, animation);
		int locked = AttackDodgeTiming.remainingTicks(finishedAt, animation.getTotalTime(), speed,
				time -> animation.getState(EntityState.COMBO_ATTACKS_DOABLE, patch,
						AttackDodgeTiming.stateTime(time)));
		if (locked <= 0) return;
		LivingEntity entity = patch.getOriginal();
		long tail = entity.level().getGameTime() + locked;
		synchronized (TAILS) {
			// `Math::max` keeps a longer tail already recorded for the entity from being shortened
			// by a later, shorter one.
			TAILS.merge(entity, tail, Math::max);
		}
	}
}
