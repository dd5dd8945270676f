/*
 * Wraps the optional combat library's patched entity renderer, so entities can be drawn faded and
 * the local player's visual facing adjusted. When the combat camera is inactive, rendering passes
 * straight through. Otherwise a visibility state is opened for the entity. A facing scope is added
 * only for the local player, with no screen open and this mod's camera active. Below 0.999 alpha,
 * a set of fade buffers replaces the source and is stored on the state. Cleanup closes the
 * buffers, then the facing scope, then ends the state, with each step protected by nested finally
 * blocks.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraFadeBuffers;
import com.er.camera.client.CameraShaderFade;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.CameraVisualFacing;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer", remap = false)
public abstract class VisibilityEntityMixin {
	@WrapMethod(method = "render(Lnet/minecraft/world/entity/LivingEntity;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/PoseStack;IF)V")
	private void bk$visibility(LivingEntity entity, LivingEntityPatch<?> patch, LivingEntityRenderer<?, ?> renderer,
			MultiBufferSource source, PoseStack poses, int light, float partial, Operation<Void> original) {
		if (!CameraClient.epicActive()) {
			original.call(entity, patch, renderer, source, poses, light, partial);
			return;
		}
		CameraVisibility.State state = CameraVisibility.begin(entity);
		CameraFadeBuffers buffers = null;
		CameraVisualFacing.Scope facing = null;
		try {
			// Fading applies to every entity this renderer draws, but facing changes only to the
			// local player.
			if (entity == Minecraft.getInstance().player && Minecraft.getInstance().screen == null
					&& CameraClient.active())
				facing = CameraVisualFacing.begin(patch, partial);
			if (state.alpha < 0.999F) {
				buffers = new CameraFadeBuffers();
				// The mesh draw hook only sees the current visibility state. Storing the buffers
				// on it lets that hook send its depth pre-pass and translucent draws into them.
				state.buffers = buffers;
				source = buffers.source();
			}
			original.call(entity, patch, renderer, source, poses, light, partial);
		} finally {
			try {
				if (buffers != null)
					buffers.close();
			} finally {
				try {
					if (facing != null)
						facing.close();
				} finally {
					// The masked flag is read after end. When it is set, the shader fade's active
					// state is cleared once this entity is done.
					CameraVisibility.end(state);
					if (state.masked)
						CameraShaderFade.clearActive();
				}
			}
		}
	}
}
