/*
 * Adds two passes to ItemRenderer.render. A shared-blade coating pass runs inside the item's pose.
 * For the pata, a second render call draws the casing model with the same stack, context, pose and
 * light. A per-thread flag is raised around that nested call so its own TAIL hook returns early.
 */
package com.er.mixin;

import com.er.client.PataCasingModels;
import com.er.client.SharedBladeCoatings;
import com.er.registry.ERItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the pata's casing model after its blade, in hand display contexts only. The renderer
 * is called again with the casing model under the same display transforms. Recursion is
 * fenced so the casing's own render doesn't draw another casing.
 */
@Mixin(ItemRenderer.class)
public abstract class PataCasingRenderMixin {
    /**
     * Kept per thread, so a render on one thread can't suppress casings on another; it is false
     * outside the nested casing call.
     */
    @Unique
    private static final ThreadLocal<Boolean> er$renderingCasing = ThreadLocal.withInitial(() -> false);

    /** Shared-blade coating overlays are drawn inside the item's own transforms, before they pop. */
    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V"), require = 1)
    private void er$coating(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                            PoseStack poseStack, MultiBufferSource buffers, int light, int overlay,
                            BakedModel model, CallbackInfo ci) {
        // This hook checks no flag, so it also runs inside the nested casing render and receives
        // the casing model as model.
        SharedBladeCoatings.render(stack, context, poseStack, buffers, light, overlay, model);
    }

    @Inject(method = "render", at = @At("TAIL"), require = 1)
    private void er$casing(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffers, int light, int overlay,
                           BakedModel model, CallbackInfo ci) {
        // The flag test stops the nested call from drawing a casing of its own, which would
        // otherwise recurse without end.
        if (!stack.is(ERItems.PATA.get()) || er$renderingCasing.get()) {
            return;
        }
        // Every context other than the four hand ones, such as GUI or GROUND, returns here.
        if (context != ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                && context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            return;
        }

        var minecraft = Minecraft.getInstance();
        BakedModel casing = minecraft.getModelManager().getModel(PataCasingModels.MODEL);
        er$renderingCasing.set(true);
        try {
            ((ItemRenderer) (Object) this).render(stack, context, leftHand, poseStack,
                    buffers, light, overlay, casing);
        } finally {
            // Reset in finally so an exception in the nested render can't leave the flag set and
            // hide every later casing on this thread.
            er$renderingCasing.set(false);
        }
    }
}
