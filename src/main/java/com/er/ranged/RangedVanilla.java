/*
 * Routes ranged actions through vanilla and NeoForge. `permitStart` posts the right-click event
 * and, for bows, the arrow nock hook, so other listeners can veto a start; the rest delegate
 * charge time, use duration, mixin-based loading and crossbow shooting.
 */
package com.er.ranged;

import com.er.mixin.RangedCrossbowLoadAccess;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class RangedVanilla {
    private RangedVanilla() {
    }

    /**
     * Returns false when the right-click event is cancelled; crossbows need only that event.
     */
    public static boolean permitStart(Player player, ItemStack held) {
        var start = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        NeoForge.EVENT_BUS.post(start);
        if (start.isCanceled()) {
            return false;
        }

        // Bows also go through the arrow nock event; a non-null result means a listener took over.
        return !held.is(Items.BOW)
                || EventHooks.onArrowNock(held, player.level(), player,
                InteractionHand.MAIN_HAND, !player.getProjectile(held).isEmpty()) == null;
    }

    public static int chargeTicks(ItemStack crossbow, ServerPlayer player) {
        return CrossbowItem.getChargeDuration(crossbow, player);
    }

    public static int bowUseDuration(ItemStack bow, LivingEntity player) {
        return bow.getUseDuration(player);
    }

    /**
     * Returns whether loading succeeded; `RangedServer` plays the load-end sound only then.
     */
    public static boolean load(ItemStack crossbow, ServerPlayer player) {
        return RangedCrossbowLoadAccess.er$load(player, crossbow);
    }

    /**
     * Fires through the vanilla crossbow path with velocity 3.15, inaccuracy 1 and no target.
     */
    public static void shootCrossbow(ItemStack crossbow, ServerPlayer player) {
        ((CrossbowItem) crossbow.getItem()).performShooting(
                player.level(), player, InteractionHand.MAIN_HAND, crossbow, 3.15f, 1f, null
        );
    }
}
