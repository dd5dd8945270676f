/*
 * Wraps the first and third rotLerp calls in the camera API's setupCamera; the normal
 * interpolation still runs, and its result, the current unblended angle and the live manual look
 * flag go to CameraLookSample.angle, whose return is used as the camera angle.
 */
package com.er.camera.mixin;

import com.er.camera.CameraLookSample;
import com.er.camera.client.CameraClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "yesman.epicfight.api.client.camera.EpicFightCameraAPI", remap = false)
public abstract class LiveAimLookMixin {
    @WrapOperation(
            method = "setupCamera",
            at = {
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/util/Mth;rotLerp(FFF)F",
                            ordinal = 0,
                            remap = true),
                    @At(value = "INVOKE",
                            target = "Lnet/minecraft/util/Mth;rotLerp(FFF)F",
                            ordinal = 2,
                            remap = true)
            }
    )
    private float bk$frameLook(float partial, float previous, float current,
                               Operation<Float> original) {
        // original.call runs the vanilla rotLerp with the untouched arguments, so the interpolated
        // value is always computed before the choice is made.
        return CameraLookSample.angle(
                original.call(partial, previous, current),
                current,
                CameraClient.liveManualLook());
    }
}
