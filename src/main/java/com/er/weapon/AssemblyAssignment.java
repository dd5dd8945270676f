package com.er.weapon;

import com.er.item.GreatswordItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/**
 * Which stat line an item's moveset assignment keeps.
 */
public final class AssemblyAssignment {
    private AssemblyAssignment() {}

    /**
     * Swords keep the one-handed sword stats; the greatsword-class items of this mod are excluded,
     * since they report their own speed.
     */
    public static boolean usesSwordStats(Item item) {
        return item instanceof SwordItem && !(item instanceof GreatswordItem);
    }
}
