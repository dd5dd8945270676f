/*
 * Intercepts use on bows and crossbows at its head. For server-side main-hand use by a player
 * RangedServer has enabled, it returns PASS with the held stack, so the native draw never starts
 * there.
 */
package com.er.mixin;

import com.er.ranged.RangedServer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On the server, main-hand use of a bow or crossbow by an enabled player returns PASS
 * instead of running the native use.
 */
@Mixin({BowItem.class, CrossbowItem.class})
public abstract class RangedItemUseMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void er$serverOwnsDraw(Level level, Player player, InteractionHand hand,
                                   CallbackInfoReturnable<InteractionResultHolder<ItemStack>> result) {
        // Client-side calls, off-hand use and players who are not enabled fall through to the
        // native use unchanged.
        if (level.isClientSide || hand != InteractionHand.MAIN_HAND || !RangedServer.enabled(player)) {
            return;
        }
        // PASS hands back the stack as held, and no item use is started.
        result.setReturnValue(InteractionResultHolder.pass(player.getItemInHand(hand)));
    }
}
