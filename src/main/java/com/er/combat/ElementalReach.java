package com.er.combat;

import com.er.client.MoveClass;
import com.er.config.ERConfig;
import com.er.weapon.WeaponCoatings;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Configured reach bonuses for elemental attacks. */
public final class ElementalReach {
    private ElementalReach() {}

    public static double reachBlocks() { return ERConfig.reachBonus(); }

    /** Any move class other than a plain attack uses the heavy reach bonus. */
    public static double reachBlocks(MoveClass mc) {
        // A null move class counts as a plain attack and gets the base bonus.
        return (mc == null || mc == MoveClass.ATTACK) ? reachBlocks() : ERConfig.reachBonusHeavy();
    }

    /** Whether the id names one of the generated automatic attack animations. */
    public static boolean basicAuto(ResourceLocation location) {
        // A null id is never an automatic attack, and only the er_animations namespace can match.
        return location != null
                && ElementalAutoPolicy.isAuto(location.getNamespace(), location.getPath());
    }

    /** Whether the stack carries an active coating (see {@link WeaponCoatings}). */
    public static boolean hasBuildup(ItemStack stack) {
        return WeaponCoatings.active(stack);
    }
}
