/*
 * Intercepts the start of an action in the optional combat library's local player patch to decide
 * whether and how the player is turned. At the head of beginAction, a per-instance flag records
 * whether this animation keeps its attack facing. The two redirected align calls later in the same
 * method skip the turn when that flag is set. When the combat camera is locked onto a target, the
 * crosshair alignment aims at the reticle point instead. Otherwise both calls are forwarded by
 * reflection to the library's own methods.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraAccess;
import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraReticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch", remap = false)
public abstract class PlayerFacingMixin {
	/**
	 * Written at the head of every beginAction and read by the redirects in that same call, so it
	 * only has meaning during one action start.
	 */
	@Unique
	private boolean bk$keepFacing;

	@Inject(method = "beginAction", at = @At("HEAD"))
	private void bk$attackDirection(@Coerce Object animation, CallbackInfo ci) {
		bk$keepFacing = CameraClient.keepAttackFacing(animation);
	}

	@Redirect(method = "beginAction",
			at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;alignPlayerLookToCameraRotation(ZZZ)V"))
	private void bk$camera(@Coerce Object camera, boolean immediate, boolean body, boolean sync) {
		if (!bk$keepFacing)
			bk$align(camera, "alignPlayerLookToCameraRotation", immediate, body, sync);
	}

	@Redirect(method = "beginAction",
			at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;alignPlayerLookToCrosshair(ZZZ)V"))
	private void bk$crosshair(@Coerce Object camera, boolean immediate, boolean body, boolean sync) {
		if (bk$keepFacing)
			return;
		CameraAccess access = CameraClient.api();
		// Lock-on aiming needs all four conditions: the combat camera is active, the API exists,
		// it is locked, and it has a target. If any one fails, the normal crosshair alignment
		// runs.
		if (CameraClient.epicActive() && access != null && access.bk$locked() && access.bk$target() != null) {
			access.bk$aimAt(CameraReticle.aimPoint(), sync);
			return;
		}
		bk$align(camera, "alignPlayerLookToCrosshair", immediate, body, sync);
	}

	@Unique
	private void bk$align(Object camera, String method, boolean immediate, boolean body, boolean sync) {
		try {
			// The camera is coerced to Object, so the call goes through reflection. The runtime
			// class must expose a public method with this name and three boolean parameters.
			camera.getClass().getMethod(method, boolean.class, boolean.class, boolean.class)
					.invoke(camera, immediate, body, sync);
		} catch (ReflectiveOperationException e) {
			// A missing method, or an exception thrown inside it, becomes an unchecked error
			// instead of leaving the player silently unturned.
			throw new IllegalStateException("Epic Fight action facing API changed", e);
		}
	}
}
