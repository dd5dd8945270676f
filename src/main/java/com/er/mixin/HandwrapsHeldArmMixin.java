/*
 * Intercepts first-person item rendering and, when the stack is the registered handwraps item,
 * draws the plain player arm and cancels the item draw. The renderer's own private renderPlayerArm
 * is reached through a Mixin shadow.
 */
package com.er.mixin;

import com.er.registry.ERItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws held handwraps as the ordinary first-person player arm instead of an item.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class HandwrapsHeldArmMixin {
    @Shadow
    private void renderPlayerArm(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                 float equipProgress, float swingProgress, HumanoidArm side) {
        // This body never runs; Mixin binds the shadow to the target's real method.
        throw new AssertionError();
    }

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$bareArm(AbstractClientPlayer player, float partialTicks, float xRot,
                            InteractionHand hand, float swingProgress, ItemStack item,
                            float equipProgress, PoseStack poseStack,
                            MultiBufferSource buffer, int packedLight,
                            CallbackInfo ci) {
        // Any other stack renders normally.
        if (!item.is(ERItems.HANDWRAPS.get())) {
            return;
        }
        // The off hand uses the opposite arm, so a right-handed player holding wraps in the off
        // hand gets the left arm.
        HumanoidArm side = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
        renderPlayerArm(poseStack, buffer, packedLight, equipProgress, swingProgress, side);
        // Cancelling at HEAD skips the whole vanilla item path, so no item model is drawn for
        // wraps.
        ci.cancel();
    }
}
