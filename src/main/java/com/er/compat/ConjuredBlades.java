package com.er.compat;

import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Blades conjured by another mod's spells, seen from this mod: their wake, reach, growth ladder,
 * the off-hand blade they draw and whether they price their own hits. No conjuring mod's API is
 * known to this build, so every query answers "no conjured blade".
 */
public final class ConjuredBlades {
    private ConjuredBlades() {}

    /** Whether the player's hits are priced by a conjured blade, so Powerstance keeps their amount. */
    public static boolean pricesHits(ServerPlayer player) {
        return false;
    }

    /** The wake key of a conjured blade; null for any other stack. */
    public static String wakeOf(ItemStack stack) {
        return null;
    }

    /** The conjured blade drawn in the off hand; EMPTY when there is none. */
    public static ItemStack offhand(LivingEntityPatch<?> patch) {
        return ItemStack.EMPTY;
    }

    /** A conjured blade's reach, which wins over a colossal greatsword's; null for any other stack. */
    public static ColossalGreatsword.Reach reachOf(ItemStack stack) {
        return null;
    }

    /** A conjured blade's growth ladder; null for any other stack. */
    public static ColossusStage.Growth growthOf(ItemStack stack) {
        return null;
    }
}
