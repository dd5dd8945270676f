/*
 * Cancels onUseTick and releaseUsing at their head whenever RangedServer reports the shooter as
 * enabled. Neither the native reload clock nor the native load on release then runs for that
 * entity. Entities that are not enabled keep both vanilla paths.
 */
package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CrossbowItem.class)
public abstract class RangedCrossbowTickMixin {
    // The native use-tick reload clock doesn't run for enabled entities.
    @Inject(method = "onUseTick", at = @At("HEAD"), cancellable = true)
    private void er$ownReloadClock(Level level, LivingEntity shooter, ItemStack stack,
                                   int remainingTicks, CallbackInfo ci) {
        // Checked on every use tick, so an entity enabled partway through a draw stops the native
        // clock from that tick on.
        if (RangedServer.enabled(shooter)) {
            ci.cancel();
        }
    }

    // The native release must not load the crossbow for enabled entities.
    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void er$noEarlyNativeLoad(ItemStack stack, Level level, LivingEntity shooter,
                                      int timeLeftKeyUp, CallbackInfo ci) {
        if (RangedServer.enabled(shooter)) {
            ci.cancel();
        }
    }
}
