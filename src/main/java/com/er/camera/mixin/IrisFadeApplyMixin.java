/*
 * Uploads the camera fade value after each apply of two shader-pipeline program classes, matched
 * by name and skipped if absent; the uniform location is looked up by program id on first apply
 * and cached per instance.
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
@Mixin(
        targets = {
                "net.irisshaders.iris.pipeline.programs.ExtendedShader",
                "net.irisshaders.iris.pipeline.programs.FallbackShader"
        },
        remap = false
)
public abstract class IrisFadeApplyMixin {
    @Unique private int bk$fadeLocation = -2;

    // Two method names are listed so the hook matches whichever name the class carries.
    @Inject(method = {"apply()V", "m_173363_()V"}, at = @At("RETURN"), remap = false)
    private void bk$fade(CallbackInfo callback) {
        if (bk$fadeLocation == -2) {
            bk$fadeLocation = CameraShaderFade.location(((ShaderInstance) (Object) this).getId());
        }
        CameraShaderFade.upload(bk$fadeLocation);
    }
}
