package com.er.mixin;

import com.er.ranged.RangedFlight;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ignores lerpMotion updates for a projectile carrying a ranged shot; every other entity
 * keeps the vanilla handling.
 */
@Mixin(Entity.class)
public abstract class RangedMotionSyncMixin {
    @Inject(method = "lerpMotion", at = @At("HEAD"), cancellable = true)
    private void er$fullVelocity(double x, double y, double z, CallbackInfo ci) {
        // This hook runs for every entity. Only a RangedFlight carrying a shot skips the update
        // and keeps the velocity it already has.
        if (this instanceof RangedFlight flight && flight.er$rangedShot() != null) {
            ci.cancel();
        }
    }
}
