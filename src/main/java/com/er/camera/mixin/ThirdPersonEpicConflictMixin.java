/*
 * Filters the reason the optional combat library gives for disabling its third-person camera.
 * Inside the disable lambda, every read of the reason field passes through a check. A reason
 * judged to be only a suspended conflict is replaced with null, so the lambda sees no reason at
 * all.
 */
package com.er.camera.mixin;

import com.er.camera.CameraOwnership;
import com.er.camera.client.CameraClient;
import com.er.camera.client.ThirdPersonCompatibility;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.client.camera.EpicFightTpsCameraDisabledReason;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.camera.EpicFightTpsCameraDisableState", remap = false)
public abstract class ThirdPersonEpicConflictMixin {
	@ModifyExpressionValue(method = "lambda$disable$0",
			at = @At(value = "FIELD", target = "Lyesman/epicfight/client/camera/EpicFightTpsCameraDisableState;reason:Lyesman/epicfight/client/camera/EpicFightTpsCameraDisabledReason;"))
	private static EpicFightTpsCameraDisabledReason bk$onlySuspendedPresence(EpicFightTpsCameraDisabledReason reason) {
		// A null reason passes through unchanged. Otherwise, four inputs decide the swap: the enum
		// constant's name, whether the combat camera is active, and the compatibility layer's
		// claimed and installed flags.
		return reason != null && CameraOwnership.suspendedConflict(reason.name(), CameraClient.epicActive(),
				ThirdPersonCompatibility.claimed(), ThirdPersonCompatibility.installed()) ? null : reason;
	}
}
