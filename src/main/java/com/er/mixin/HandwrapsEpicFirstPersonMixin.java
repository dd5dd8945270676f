/*
 * After Epic Fight's first-person renderer draws its layers, this draws the player's skinned mesh
 * a second time with the handwraps texture whenever HandwrapsAppearance reports them active for
 * that player. The overlay reuses the pose matrices, armature, light and buffer of the pass it
 * follows. As a result, the texture sits on the body exactly as it is posed.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.FirstPersonRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

@Mixin(value = FirstPersonRenderer.class, remap = false)
public abstract class HandwrapsEpicFirstPersonMixin {
    /**
     * The full descriptor pins the LocalPlayerPatch and LocalPlayer overload of renderLayer; TAIL
     * places the overlay after every layer drawn by that method.
     */
    @Inject(method = "renderLayer(Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;Lnet/minecraft/client/player/LocalPlayer;[Lyesman/epicfight/api/utils/math/OpenMatrix4f;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/PoseStack;IF)V",
            at = @At("TAIL"), remap = false, require = 1)
    private void er$wraps(LivingEntityRenderer<?, ?> livingEntityRenderer, LocalPlayerPatch playerpatch,
                          LocalPlayer player, OpenMatrix4f[] poses, MultiBufferSource buffer,
                          PoseStack poseStack, int packedLight, float partialTick, CallbackInfo ci) {
        if (HandwrapsAppearance.active(player)) {
            // A cutout type with no culling and a z-offset lets the wrap texture draw on the same
            // surface as the skin, and its transparent texels leave the skin visible.
            var type = RenderType.entityCutoutNoCullZOffset(HandwrapsAppearance.texture(player));
            // The cast treats this renderer as a PatchedLivingEntityRenderer to reach its mesh
            // provider; the mesh must be a SkinnedMesh for the armature-driven draw.
            SkinnedMesh mesh = (SkinnedMesh) ((PatchedLivingEntityRenderer) (Object) this)
                    .getMeshProvider(playerpatch).get();
            // A white tint at full alpha keeps the texture colours unchanged, and NO_OVERLAY skips
            // the damage tint.
            mesh.draw(poseStack, buffer, type, packedLight, 1f, 1f, 1f, 1f,
                    OverlayTexture.NO_OVERLAY, playerpatch.getArmature(), poses);
        }
    }
}
