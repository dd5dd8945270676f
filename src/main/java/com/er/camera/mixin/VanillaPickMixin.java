/*
 * After the game renderer's own pick for the frame, the vanilla camera runs its pick with the same
 * partial tick, so it always runs after the vanilla hit test.
 */
package com.er.camera.mixin;

import com.er.camera.client.VanillaCamera;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class VanillaPickMixin {
    @Inject(method = "pick(F)V", at = @At("TAIL"))
    private void pick(float partial, CallbackInfo ci) {
        VanillaCamera.INSTANCE.pick(partial);
    }
}
