/*
 * Buffers the local player's jump presses and decides on which tick a jump may fire. sample() is
 * the gate at the start of most entry points: it resets the shared buffer when the player or level
 * object changes or when custom jumping does not apply, and otherwise feeds it the key state at
 * the current game time. ready() needs the player on the ground, a pending press and
 * AttackJumpGate's approval. The input hooks rewrite the jumping flag from that result, and a jump
 * that fires first cancels a running dodge.
 */
package com.er.client.jump;

import com.er.combat.AttackJumpGate;
import com.er.combat.JumpAttackInput;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPAnimatorControl;
import yesman.epicfight.network.common.AbstractAnimatorControl;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Samples, buffers and consumes jump presses of the local player. */
public final class BufferedJumpInput {
	/**
	 * One buffer shared by every entry point; it is reset from sample() and cleared by consumed(),
	 * by animationStarted() and by consumeForCustomJump().
	 */
	private static final JumpPressBuffer PRESS = new JumpPressBuffer();
	/**
	 * The player and level the buffer was last sampled for, compared by reference so a new object
	 * of either starts over.
	 */
	private static Object playerContext;
	private static Object levelContext;
	/**
	 * Whether the tracked player was off the ground at its last reported position; reset to false
	 * on a context change.
	 */
	private static boolean airbornePositionReported;

	private BufferedJumpInput() {
	}

	/**
	 * Returns false whenever custom jumping does not apply, after resetting the buffer with the
	 * current key state, so callers can leave jump input untouched on false.
	 */
	public static boolean sample() {
		var mc = Minecraft.getInstance();
		boolean down = mc.options.keyJump.isDown();
		if (playerContext != mc.player || levelContext != mc.level) {
			PRESS.reset(down);
			playerContext = mc.player;
			levelContext = mc.level;
			airbornePositionReported = false;
		}

		var player = mc.player;
		var engine = ClientEngine.getInstance();
		// Menus, non-Epic-Fight mode, creative flight, water, lava, ladders, elytra and riding all
		// switch buffering off.
		boolean active = JumpMode.enabled() && player != null && mc.level != null && mc.screen == null
			&& engine != null && engine.isEpicFightMode() && player.isAlive() && !player.isSpectator() && !player.getAbilities().flying
			&& !player.isInWater() && !player.isInLava() && !player.onClimbable() && !player.isFallFlying() && !player.isPassenger();
		if (!active) {
			PRESS.reset(down);
			return false;
		}
		PRESS.sample(player.level().getGameTime(), down);
		return true;
	}

	public static void keyChanged(boolean down) {
		// The event's own key state is sampled at the same game time after sample() records the
		// polled one.
		if (sample()) PRESS.sample(Minecraft.getInstance().level.getGameTime(), down);
	}

	public static boolean ready(LocalPlayerPatch patch) {
		return pendingOnGround(patch) && AttackJumpGate.allowed(patch);
	}

	public static boolean pendingOnGround(LocalPlayerPatch patch) {
		// Only a patch wrapping the current local player qualifies; any other patch yields false.
		if (!sample() || patch == null || patch.getOriginal() != Minecraft.getInstance().player) return false;
		var player = patch.getOriginal();
		return player.onGround() && PRESS.pending(player.level().getGameTime());
	}

	public static void positionReported(LocalPlayer player) {
		if (player == playerContext) airbornePositionReported = !player.onGround();
	}

	public static boolean awaitingAirbornePosition(LocalPlayerPatch patch) {
		var player = patch.getOriginal();
		// A player other than the tracked one counts as not yet reported, so this stays true while
		// it is in the air.
		return JumpAttackInput.inAir(player) && (player != playerContext || !airbornePositionReported);
	}

	public static void beforeControl(Input input, LocalPlayerPatch patch) {
		if (!sample()) return;
		boolean jump = ready(patch);
		if (jump) releaseDodge(patch);
		// Without flight ability the flag equals ready() alone, so a held key does nothing unless
		// a buffered press is pending; with mayfly true a held key passes through.
		input.jumping = jump || flightInput(patch) && input.jumping;
	}

	public static PlayerInputState apply(PlayerInputState state, LocalPlayerPatch patch) {
		if (!sample()) return state;
		boolean jump = ready(patch);
		if (jump) releaseDodge(patch);
		// Same rule as beforeControl, applied to Epic Fight's input state, which is written back
		// to InputManager.
		state = state.withJumping(jump || flightInput(patch) && state.jumping());
		InputManager.setInputState(state);
		return state;
	}

	/** Drops the jump flag unless a buffered press is ready or the player may fly. */
	public static PlayerInputState clamp(PlayerInputState state, LocalPlayerPatch patch) {
		// Only clears the flag, never sets it.
		if (sample() && !flightInput(patch) && !ready(patch)) {
			state = state.withJumping(false);
			InputManager.setInputState(state);
		}
		return state;
	}

	private static boolean flightInput(LocalPlayerPatch patch) {
		return patch != null && patch.getOriginal().getAbilities().mayfly;
	}

	public static void consumed() {
		PRESS.clear();
	}

	public static boolean consumeForCustomJump(LocalPlayerPatch patch) {
		// The dodge is released before the press is consumed, so the jump can start on this tick.
		if (!ready(patch)) return false;
		releaseDodge(patch);
		return PRESS.consume(patch.getOriginal().level().getGameTime());
	}

	public static void animationStarted(StaticAnimation animation, LivingEntityPatch<?> patch) {
		if (patch == null || patch.getOriginal() != Minecraft.getInstance().player) return;
		if (clearsBufferedPress(animation)) PRESS.clear();
	}

	static boolean clearsBufferedPress(StaticAnimation animation) {
		// HitAnimation clears; an ActionAnimation clears unless it is an AttackAnimation or comes
		// from the bks_weapon_arts namespace; every other type keeps the press.
		if (!(animation instanceof ActionAnimation) && !(animation instanceof HitAnimation)) return false;
		var id = animation.getAccessor() == null ? null : animation.getRegistryName();
		boolean attackContinuation = animation instanceof AttackAnimation ||
			(animation instanceof ActionAnimation && id != null && "bks_weapon_arts".equals(id.getNamespace()));
		return animation instanceof HitAnimation || (animation instanceof ActionAnimation && !attackContinuation);
	}

	private static void releaseDodge(LocalPlayerPatch patch) {
		if (patch == null || !AttackJumpGate.allowed(patch)) return;
		var clock = patch.getAnimator().getPlayerFor(null);
		// Acts only while the base player runs an unfinished dodge and is not in a link animation.
		if (clock == null || clock.isEmpty() || clock.isEnd() || !(clock.getRealAnimation() != null && clock.getRealAnimation().get() instanceof DodgeAnimation)
				|| clock.getAnimation().get().isLinkAnimation()) return;
		var roll = clock.getRealAnimation();
		// Refreshes the motion state so the living-motion animation matches the current movement.
		patch.updateMotion(false);
		ClientAnimator animator = patch.getClientAnimator();
		var living = animator.getLivingMotion(patch.currentLivingMotion);
		if (living == null) return;
		// Zero transition time swaps the dodge out at once.
		animator.baseLayer.playAnimation(living, patch, 0.0F);
		patch.updateEntityState();
		// Tells the server to stop the same dodge so both sides agree.
		EpicFightNetworkManager.sendToServer(new CPAnimatorControl(AbstractAnimatorControl.Action.STOP, roll, 0.0F, false, false, false));
	}
}
