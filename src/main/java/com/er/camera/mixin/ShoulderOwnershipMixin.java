/*
 * After the optional shoulder camera mod changes perspective, this notifies the third-person
 * compatibility layer, through the same hook the perspective library mixin uses.
 */
package com.er.camera.mixin;

import com.er.camera.client.ThirdPersonCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.exopandora.shouldersurfing.client.ShoulderSurfing", remap = false)
public abstract class ShoulderOwnershipMixin {
    /**
     * The hook is at TAIL, so the notification comes after the perspective has already switched.
     */
    @Inject(method = "changePerspective", at = @At("TAIL"), remap = false)
    private void bk$selected(CallbackInfo callback) {
        ThirdPersonCompatibility.changed();
    }
}
