/*
 * Each time either of two optional shader classes finishes its apply step, this uploads the camera
 * fade value to that shader's fade uniform. The uniform location is looked up once per shader
 * instance and kept in a field, so later applies only upload.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraShaderFade;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {"net.coderbot.iris.pipeline.newshader.ExtendedShader",
		"net.coderbot.iris.pipeline.newshader.FallbackShader"}, remap = false)
public abstract class OculusFadeApplyMixin {
	// -2 marks a uniform location that has not been looked up yet
	@Unique
	private int bk$fadeLocation = -2;

	@Inject(method = {"apply()V", "m_173363_()V"}, at = @At("RETURN"), remap = false)
	private void bk$fade(CallbackInfo info) {
		// Only the first apply looks up the location by shader id. Every later apply reuses the
		// cached result, whatever location returned.
		if (bk$fadeLocation == -2)
			bk$fadeLocation = CameraShaderFade.location(((ShaderInstance) (Object) this).getId());
		CameraShaderFade.upload(bk$fadeLocation);
	}
}
