/*
 * After every vanilla shader program applies, uploads the camera fade value at that program's
 * uniform location, which is looked up by program id once and cached per instance.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraShaderFade;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class FadeShaderApplyMixin {
    /**
     * -2 marks a location not yet looked up; the looked-up value is cached and uploaded as given
     * afterwards.
     */
    @Unique private int bk$fadeLocation = -2;

    @Inject(method = "apply", at = @At("RETURN"))
    private void bk$fade(CallbackInfo callback) {
        if (bk$fadeLocation == -2) {
            bk$fadeLocation = CameraShaderFade.location(((ShaderInstance) (Object) this).getId());
        }
        CameraShaderFade.upload(bk$fadeLocation);
    }
}
