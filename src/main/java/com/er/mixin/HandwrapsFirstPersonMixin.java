/*
 * Hooks the vanilla player renderer's first-person hand pass. When handwraps are active, it
 * renders the arm model part again with the handwraps texture after the normal arm is drawn.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the handwraps texture over the vanilla first-person arm. */
@Mixin(PlayerRenderer.class)
public abstract class HandwrapsFirstPersonMixin {
    @Inject(method = "renderHand", at = @At("TAIL"), require = 1)
    private void er$wraps(PoseStack poseStack, MultiBufferSource buffer, int light,
                          AbstractClientPlayer player, ModelPart arm, ModelPart sleeve,
                          CallbackInfo ci) {
        // Inactive players get only the vanilla arm.
        if (!HandwrapsAppearance.active(player)) {
            return;
        }
        var type = RenderType.entityCutoutNoCullZOffset(HandwrapsAppearance.texture(player));
        // 0xFFFFFFFF is opaque white, which leaves the texture colours as they are; the sleeve
        // part is not redrawn, so the wraps cover the arm only.
        arm.render(poseStack, buffer.getBuffer(type), light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
    }
}
