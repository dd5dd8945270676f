/*
 * Adds the handwraps overlay to Epic Fight's patched third-person renderer. At the end of
 * renderLayer it redraws the entity's skinned mesh with the handwraps texture when
 * HandwrapsAppearance reports them active. It uses the pose matrices and armature from the pass it
 * follows.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = PatchedLivingEntityRenderer.class, remap = false)
public abstract class HandwrapsEpicSkinMixin {
    @Inject(method = "renderLayer", at = @At("TAIL"), remap = false, require = 1)
    private void er$wraps(LivingEntityRenderer<?, ?> livingEntityRenderer, LivingEntityPatch patch,
                          LivingEntity entity, OpenMatrix4f[] poses, MultiBufferSource buffer,
                          PoseStack poseStack, int packedLight, float partialTick, CallbackInfo ci) {
        // HandwrapsAppearance.active decides for each entity; the texture lookup then treats the
        // entity as a client player.
        if (HandwrapsAppearance.active(entity)) {
            var type = RenderType.entityCutoutNoCullZOffset(HandwrapsAppearance.texture(
                    (AbstractClientPlayer) entity));
            // Reuses the mesh that this renderer supplies for the patch, so the overlay follows
            // the same geometry and bones.
            SkinnedMesh mesh = (SkinnedMesh) ((PatchedLivingEntityRenderer) (Object) this)
                    .getMeshProvider(patch).get();
            // A neutral colour and NO_OVERLAY draw the texture as authored.
            mesh.draw(poseStack, buffer, type, packedLight, 1f, 1f, 1f, 1f,
                    OverlayTexture.NO_OVERLAY, patch.getArmature(), poses);
        }
    }
}
