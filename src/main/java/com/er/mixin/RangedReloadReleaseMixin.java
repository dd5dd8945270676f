/*
 * Cancels MultiPlayerGameMode.releaseUsingItem at its head. Any other item, or a crossbow while
 * RangedInput doesn't own the controls, takes the vanilla release.
 */
package com.er.mixin;

import com.er.ranged.RangedInput;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While RangedInput owns the controls, releasing a crossbow in use sends no native release.
 */
@Mixin(value = MultiPlayerGameMode.class, priority = 1100)
public abstract class RangedReloadReleaseMixin {
    @Inject(method = "releaseUsingItem", at = @At("HEAD"), cancellable = true)
    private void er$finishReload(Player player, CallbackInfo ci) {
        // The test reads the item in use, not the one in hand.
        if (RangedInput.ownsControls() && player.getUseItem().is(Items.CROSSBOW)) {
            ci.cancel();
        }
    }
}
