/*
 * Wraps rendering of living entities so the local player can be drawn faded under the fallback
 * camera. Other entities, other camera modes and shadow passes render unchanged. For the player, a
 * visibility state and an aim pose are opened, and fading buffers replace the buffer source when
 * alpha is below 0.999. After the original render, all of them are closed, even if the render
 * throws.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraShaderFade;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.VanillaAimPose;
import com.er.camera.client.VanillaFadeBuffers;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntityRenderer.class)
public abstract class VanillaVisibilityMixin {
    @WrapMethod(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void fade(LivingEntity entity, float yaw, float partial, PoseStack poses, MultiBufferSource source, int light, Operation<Void> original) {
        if (entity != Minecraft.getInstance().player || !CameraClient.fallback() || CameraShaderFade.shadowPass()) {
            original.call(entity, yaw, partial, poses, source, light);
            return;
        }
        CameraVisibility.State state = CameraVisibility.begin(entity);
        VanillaFadeBuffers buffers = null;
        VanillaAimPose pose = VanillaAimPose.begin(entity, partial);
        try {
            // Only route through fading buffers when the player is noticeably transparent
            if (state.alpha < 0.999F) {
                // For example, alpha 0.5 routes the render through buffers built with 0.5, while
                // alpha 0.9995 keeps the original source and creates no buffers.
                buffers = new VanillaFadeBuffers(state.alpha);
                source = buffers;
            }
            original.call(entity, yaw, partial, poses, source, light);
        } finally {
            // The nested finally blocks mean a failure while closing the buffers still lets the
            // pose close and the visibility state end.
            try {
                if (buffers != null)
                    buffers.close();
            } finally {
                // begin may return null, and then there is no pose to close.
                if (pose != null)
                    pose.close();
                CameraVisibility.end(state);
            }
        }
    }
}
