/*
 * After the optional perspective library's setEnabled finishes, this notifies the third-person
 * compatibility layer that the selected perspective changed.
 */
package com.er.camera.mixin;

import com.er.camera.client.ThirdPersonCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.leawind.perspectiveapi.api.PerspectiveAPI", remap = false)
public abstract class PerspectiveOwnershipMixin {
    /**
     * The hook is at TAIL, so changed() runs after setEnabled has applied its new state.
     */
    @Inject(method = "setEnabled", at = @At("TAIL"), remap = false)
    private static void bk$selected(CallbackInfo callback) {
        ThirdPersonCompatibility.changed();
    }
}
