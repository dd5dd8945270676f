package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Better Third Person's custom camera manager; applied only when that mod is present.
 */
@Pseudo
@Mixin(targets = "io.socol.betterthirdperson.api.CustomCameraManager", remap = false)
public abstract class BetterThirdPersonMixin {

    /** Stands Better Third Person's custom camera down while our camera suppresses other cameras. */
    @ModifyVariable(method = "mustHaveCustomCamera", at = @At("STORE"), ordinal = 0, remap = false)
    private boolean bk$cameraOwner(boolean wanted) {
        // The stored flag is only ever narrowed. Better Third Person keeps its own answer whenever
        // other cameras are not suppressed.
        return wanted && !CameraClient.suppressOtherCamera();
    }
}
