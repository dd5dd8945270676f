/*
 * Makes a third-person camera mod's availability check report false while
 * CameraClient.suppressOtherCamera() is true, and otherwise lets its own result stand; the mixin
 * is skipped when that class is absent.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.leawind.thirdperson.ThirdPerson", remap = false)
public abstract class LeawindThirdPersonMixin {
    @Inject(method = "isAvailable", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bk$cameraOwner(CallbackInfoReturnable<Boolean> callback) {
        if (CameraClient.suppressOtherCamera()) callback.setReturnValue(false);
    }
}
