/*
 * Checks UnarmedBlockInteraction at the head of LocalPlayerPatch.canPlayAttackAnimation and, while
 * it is active, answers false without running Epic Fight's own check.
 */
package com.er.mixin;

import com.er.client.UnarmedBlockInteraction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Keeps the local player from playing an attack animation while an unarmed block interaction
 * is active.
 */
@Mixin(value = LocalPlayerPatch.class, remap = false)
public abstract class UnarmedBlockAttackMixin {
    @Inject(method = "canPlayAttackAnimation", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$mineWithEmptyCapability(CallbackInfoReturnable<Boolean> result) {
        // When the interaction is inactive, the method runs as normal, so attacks resume on the
        // next call after the interaction ends.
        if (UnarmedBlockInteraction.active()) {
            result.setReturnValue(false);
        }
    }
}
