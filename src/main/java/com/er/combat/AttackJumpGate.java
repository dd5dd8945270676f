/*
 * Decides whether a living entity may jump around its own attack and roll animations. `allowed`
 * refuses while `blocked` holds, while the entity is hurt or knocked down, and otherwise falls
 * back to movement-lock rules or, for twelve listed `epicfight_poise` roll clips, to a roll timing
 * window. `canRestoreInput` adds ground and movement-mode checks on top of `allowed`. As in the
 * dodge gate, `finished` records a per-entity game-time tail after an owned animation ends
 * naturally, `started` clears it, and `blocked` reads it before checking the live animation. Here
 * each timing call is also given `DELAY_TICKS` and a weapon-specific recovery test.
 */
package com.er.combat;

import com.er.gameasset.AssembledWeapons;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.DoublePredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Gates jumping during attack animations and for a tail of DELAY_TICKS after them. */
public final class AttackJumpGate {
	/**
	 * Passed to both `blockedAt` and `remainingTicks` as the extra tick count for jumping.
	 */
	public static final int DELAY_TICKS = 5;
	private static final Map<LivingEntity, Long> TAILS = Collections.synchronizedMap(new WeakHashMap<>());

	private AttackJumpGate() {
	}

	/**
	 * A null patch allows the jump, while a null original entity is left to `blocked`, which then
	 * reports false. The checks run in order: tail or owned attack, then hurt or knockdown, then
	 * the animation-based rules below.
	 */
	public static boolean allowed(LivingEntityPatch<?> patch) {
		if (patch == null) return true;
		EntityState state = patch.getEntityState();
		if (blocked(patch) || state.hurt() || state.knockDown()) return false;

		Animator animator = patch.getAnimator();
		AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
		// With no live base animation, jumping is allowed unless movement is locked and a basic
		// attack is also impossible.
		if (player == null || player.isEmpty() || player.isEnd() || player.getRealAnimation() == null)
			return !state.movementLocked() || state.canBasicAttack();
		// Every animation other than the listed rolls uses the same movement-lock rule as when
		// nothing plays.
		if (!separateRollJumpWindow(player.getRealAnimation().get()))
			return !state.movementLocked() || state.canBasicAttack();

		// Skill availability is passed as false during a link animation, so only the real roll
		// playing directly can report it.
		boolean link = player.getAnimation().get().isLinkAnimation();
		return RollTimingBridge.jumpAllowed(player.getRealAnimation().get(), player.getElapsedTime(),
				link, !link && state.canUseSkill());
	}

	/**
	 * Only dodge animations qualify. The accessor is null-checked before `getRegistryName` is
	 * read, and the namespace and one of the twelve exact paths must both match.
	 */
	private static boolean separateRollJumpWindow(StaticAnimation animation) {
		if (!(animation instanceof DodgeAnimation)) return false;
		ResourceLocation id = animation.getAccessor() == null ? null : animation.getRegistryName();
		return id != null && "epicfight_poise".equals(id.getNamespace()) && switch (id.getPath()) {
			case "biped/skill/biped_roll_medium_forward",
					"biped/skill/biped_roll_medium_backward",
					"biped/skill/biped_roll_medium_left",
					"biped/skill/biped_roll_medium_right",
					"biped/skill/biped_roll_light_forward",
					"biped/skill/biped_roll_light_backward",
					"biped/skill/biped_roll_light_left",
					"biped/skill/biped_roll_light_right",
					"biped/skill/biped_roll_heavy_forward",
					"biped/skill/biped_roll_heavy_backward",
					"biped/skill/biped_roll_heavy_left",
					"biped/skill/biped_roll_heavy_right" -> true;
			default -> false;
		};
	}

	/** True when jumping is allowed, the entity stands on plain ground and an owned action animation plays. */
	public static boolean canRestoreInput(LivingEntityPatch<?> patch) {
		// `allowed` runs first, so every refusal above also refuses restoring input. A non-null
		// `animator` is not re-checked here before `getPlayerFor`.
		if (patch == null || patch.getOriginal() == null || !allowed(patch)) return false;
		LivingEntity living = patch.getOriginal();
		if (!living.isAlive() || !living.onGround() || living.isInWater() || living.isInLava()
				|| living.onClimbable() || living.isFallFlying() || living.isPassenger())
			return false;
		// Spectators and players in creative-style flight never get input restored.
		if (living instanceof Player player && (player.isSpectator() || player.getAbilities().flying))
			return false;
		Animator animator = patch.getAnimator();
		AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
		if (player == null || player.isEmpty() || player.isEnd() || player.getRealAnimation() == null)
			return false;
		StaticAnimation current = player.getRealAnimation().get();
		// Unlike `blocked`, this needs an owned action animation to be playing at all; an idle
		// entity returns false.
		return current instanceof ActionAnimation action && owns(action);
	}

	/** Clears the pending tail when a new action or hit animation starts. */
	public static void started(StaticAnimation animation, LivingEntityPatch<?> patch) {
		if ((animation instanceof ActionAnimation || animation instanceof HitAnimation)
				&& patch != null && patch.getOriginal() != null)
			TAILS.remove(patch.getOriginal());
	}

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

	/**
	 * Same tail and link-time handling as the dodge gate. The difference is `DELAY_TICKS` and the
	 * weapon's jump recovery test in place of the plain combo-attacks state.
	 */
	public static boolean blocked(LivingEntityPatch<?> patch) {
		if (patch == null || patch.getOriginal() == null) return false;
		LivingEntity entity = patch.getOriginal();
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
		double realTime = player.getElapsedTime();
		if (player.getAnimation().get() instanceof LinkAnimation link)
			realTime = link.getNextStartTime() - Math.max(0, link.getTotalTime() - player.getElapsedTime());
		return AttackDodgeTiming.blockedAt(realTime, DELAY_TICKS, jumpRecovery(animation, patch));
	}

	/** Recovery test: the weapon's explicit jump recovery start if it has one, else the combo-attacks state. */
	private static DoublePredicate jumpRecovery(StaticAnimation animation, LivingEntityPatch<?> patch) {
		// A non-finite value from `jumpRecoveryStart` selects the combo-attacks state test
		// instead.
		float recovery = AssembledWeapons.jumpRecoveryStart(animation);
		// Example: a recovery start of 0.6 blocks while `stateTime` maps the time below 0.6 and
		// releases once it reaches 0.6.
		if (Float.isFinite(recovery)) return time -> AttackDodgeTiming.stateTime(time) >= recovery;
		return time -> animation.getState(EntityState.COMBO_ATTACKS_DOABLE, patch,
				AttackDodgeTiming.stateTime(time));
	}

	/**
	 * Runs only on a natural end of an owned animation. The tail is measured from the player's
	 * elapsed time when it still holds this animation, else from the total time, scaled by play
	 * speed.
	 */
	public static void finished(StaticAnimation animation, LivingEntityPatch<?> patch, boolean natural) {
		if (!natural || !owns(animation) || patch == null || patch.getOriginal() == null) return;
		double finishedAt = animation.getTotalTime();
		Animator animator = patch.getAnimator();
		AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
		if (player != null && player.getRealAnimation() != null && player.getRealAnimation().get() == animation)
			finishedAt = player.getElapsedTime();
		double speed = animation.getPlaySpeed(patch, animation);
		int locked = AttackDodgeTiming.remainingTicks(finishedAt, animation.getTotalTime(), speed, DELAY_TICKS,
				jumpRecovery(animation, patch));
		if (locked <= 0) return;
		LivingEntity entity = patch.getOriginal();
		long tail = entity.level().getGameTime() + locked;
		synchronized (TAILS) {
			// Keeps the later of the existing and new deadline so overlapping endings extend the
			// block rather than cut it short.
			TAILS.merge(entity, tail, Math::max);
		}
	}
}
