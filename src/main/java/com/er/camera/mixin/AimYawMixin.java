/*
 * Makes Epic Fight's aim animations turn the local player's yaw the short way round while our
 * camera's Epic mode is active.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(targets = "yesman.epicfight.api.animation.types.AimAnimation", remap = false)
public abstract class AimYawMixin {

    /**
     * require = 2 makes loading fail unless two lerp calls in this lambda are wrapped.
     */
    @WrapOperation(method = "lambda$new$1", require = 2,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Mth;lerp(FFF)F", remap = true))
    private static float bk$shortYaw(float delta, float start, float end, Operation<Float> original,
                                     DynamicAnimation animation, Pose pose, LivingEntityPatch<?> entitypatch, float total, float partialTick) {
        // Example: start 170, end -170 gives a difference of -340, which wrapDegrees turns into
        // 20, so end becomes 190 and the lerp sweeps 20 degrees instead of 340.
        if (CameraClient.epicActive() && entitypatch.getOriginal() == Minecraft.getInstance().player)
            end = start + Mth.wrapDegrees(end - start);
        // Other entities, or an inactive camera, get the original arguments unchanged.
        return original.call(delta, start, end);
    }
}
