/*
 * Hooks the head of AttackAnimation.begin on the logical client, calling
 * ElementalSwingSounds.begin and then GreatswordTrails.bindLegacyContactWindows with the animation
 * before the native begin body runs.
 */
package com.er.mixin;

import com.er.client.GreatswordTrails;
import com.er.client.wake.ElementalSwingSounds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** On the client, starts elemental swing sounds and binds contact trails when an attack begins. */
@Mixin(value = AttackAnimation.class, remap = false)
abstract class AttackContactTrailMixin {

    @Inject(method = "begin", at = @At("HEAD"), require = 1)
    private void er_animations$bindContactTrails(LivingEntityPatch<?> patch, CallbackInfo ci) {
        // begin also runs for server-side patches, and on those the client-only sound and trail
        // setup is skipped.
        if (patch.isLogicalClient()) {
            ElementalSwingSounds.begin(patch, (AttackAnimation) (Object) this);
            GreatswordTrails.bindLegacyContactWindows(
                    (AttackAnimation) (Object) this);
        }
    }
}
