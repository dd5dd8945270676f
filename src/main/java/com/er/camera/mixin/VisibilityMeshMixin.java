/*
 * Wraps each skinned mesh draw in the optional combat library to apply the current entity's fade.
 * A facing wrapper may first replace the drawing function. If the current visibility state has
 * alpha below 0.999, a masked state only counts the draw. Any other state switches to a
 * translucent render type with scaled alpha, using the state's buffers when present, optionally
 * after a depth pre-pass. Facing is finished after the pre-pass and again in finally.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraMeshFacing;
import com.er.camera.client.CameraShaderFade;
import com.er.camera.client.CameraSurfaceTypes;
import com.er.camera.client.CameraVisibility;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import yesman.epicfight.api.client.model.Mesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.model.SkinnedMesh", remap = false)
public abstract class VisibilityMeshMixin {
	@WrapMethod(method = "draw(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/renderer/RenderType;Lyesman/epicfight/api/client/model/Mesh$DrawingFunction;IFFFFILyesman/epicfight/api/model/Armature;[Lyesman/epicfight/api/utils/math/OpenMatrix4f;)V")
	private void bk$draw(PoseStack poses, MultiBufferSource source, RenderType type, Mesh.DrawingFunction function,
			int light, float r, float g, float b, float alpha, int overlay, Armature armature, OpenMatrix4f[] matrices,
			Operation<Void> original) {
		CameraMeshFacing.Draw facing = CameraMeshFacing.begin(function);
		// When begin returns null, the original drawing function is kept and nothing is finished.
		if (facing != null)
			function = facing;
		try {
			// A null state means no entity render opened one, so the draw proceeds unchanged.
			CameraVisibility.State state = CameraVisibility.current();
			if (state != null && state.alpha < 0.999F) {
				if (state.masked) {
					// A masked state leaves source, type and alpha unchanged, so the mesh draws at
					// its own alpha and only the counter grows.
					CameraShaderFade.maskedDraws++;
				} else {
					if (state.buffers != null) {
						// Write a depth pre-pass so the translucent draw hides the mesh's own back faces
						RenderType depth = CameraVisibility.depthType(type);
						// A null depth type skips the pre-pass, but the draw still goes to the
						// fade buffers.
						if (depth != null) {
							original.call(poses, state.buffers.depth(), depth, function, light, r, g, b,
									CameraSurfaceTypes.depthAlpha(alpha, state.alpha), overlay, armature, matrices);
							// The wrapper is finished after the pre-pass because the same function
							// is used again for the main draw.
							if (facing != null)
								facing.finish();
						}
						source = state.buffers.source();
					}
					// Without buffers on the state, the type still becomes translucent and the
					// alpha is still scaled, but the draw goes to the original source.
					type = CameraVisibility.translucent(type);
					// For example, mesh alpha 0.8 with state alpha 0.5 draws at 0.4.
					alpha *= state.alpha;
				}
				// Counts every faded draw, masked or not.
				CameraVisibility.fadedMeshes++;
			}
			// Draws with no state, or with a state at 0.999 or above, reach this point with the
			// original source, type and alpha.
			original.call(poses, source, type, function, light, r, g, b, alpha, overlay, armature, matrices);
		} finally {
			if (facing != null)
				facing.finish();
		}
	}
}
