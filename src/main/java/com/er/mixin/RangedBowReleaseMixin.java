/*
 * Cancels BowItem.releaseUsing at its head for entities RangedServer has enabled, unless
 * RangedServer reports the call as its own internal fire.
 */
package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For an enabled entity the bow's native release only fires when RangedServer invokes it
 * internally.
 */
@Mixin(BowItem.class)
public abstract class RangedBowReleaseMixin {
    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void er$onlyAuthoritativeFire(ItemStack stack, Level level, LivingEntity entity,
                                          int timeLeft, CallbackInfo ci) {
        // Entities that are not enabled always get the native release; for enabled ones, the
        // internalFire() check alone decides.
        if (RangedServer.enabled(entity) && !RangedServer.internalFire()) {
            ci.cancel();
        }
    }
}
