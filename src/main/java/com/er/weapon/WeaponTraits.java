/*
 * Resolves a stack's WeaponTrait: assigned looks up the item in a fixed table, falling back to the
 * item that ERItems.baseOf returns, and get passes that result, possibly null, through
 * LegendaryBalance.trait. The table is built once on first use.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Weapon to trait lookup.
 */
public final class WeaponTraits {

    private WeaponTraits() {}

    /** The trait of this ItemStack as adjusted by {@link LegendaryBalance}. */
    public static WeaponTrait get(ItemStack stack) {
        return LegendaryBalance.trait(stack, assigned(stack));
    }

    /** The trait assigned to the stack's Item, or to its base item; null if neither is assigned. */
    static WeaponTrait assigned(ItemStack stack) {
        // Null and empty stacks have no trait.
        if (stack == null || stack.isEmpty()) return null;
        var item = stack.getItem();
        WeaponTrait direct = map().get(item);
        if (direct != null) return direct;
        // The base item is consulted only when the item itself has no entry, so a direct entry
        // always wins.
        var base = ERItems.baseOf(item);
        return base == null ? null : map().get(base);
    }

    /**
     * Null until the first call to map(); only map() reads or writes it.
     */
    private static Map<Item, WeaponTrait> map;

    /**
     * Synchronized so concurrent first calls build the table once; building on first call defers
     * the ERItems .get() calls until a lookup needs them.
     */
    private static synchronized Map<Item, WeaponTrait> map() {
        if (map == null) {
            var m = new HashMap<Item, WeaponTrait>();
            m.put(ERItems.FLAMBERGE.get(),         WeaponTrait.CUTTING);
            m.put(ERItems.BLOODHOUNDS_FANG.get(),    WeaponTrait.CUTTING);
            m.put(ERItems.HEFTY_SCIMITAR.get(),      WeaponTrait.HEAVY);
            m.put(ERItems.UCHIGATANA.get(),          WeaponTrait.CUTTING);
            m.put(ERItems.BRICK_HAMMER.get(),        WeaponTrait.HEAVY);
            m.put(ERItems.LOTHRIC_KNIGHT_SWORD.get(),    WeaponTrait.LIGHT);
            m.put(ERItems.BASTARD_SWORD.get(),           WeaponTrait.LIGHT);
            m.put(ERItems.DARK_MOON_GREATSWORD.get(),          WeaponTrait.HEAVY);
            m.put(ERItems.GOLDEN_ORDER_GREATSWORD.get(),       WeaponTrait.HEAVY);
            m.put(ERItems.GREATSWORD_OF_SOLITUDE.get(),        WeaponTrait.HEAVY);
            m.put(ERItems.ORDOVISS_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.BLASPHEMOUS_BLADE.get(),   WeaponTrait.HEAVY);
            m.put(ERItems.MOONKNIGHT_GREATSWORD.get(),   WeaponTrait.LIGHT);
            m.put(ERItems.ASTORA_COLOSSAL_GREATSWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.ZWEIHANDER.get(),                 WeaponTrait.LIGHT);
            m.put(ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.WATCHDOGS_COLOSSAL_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.MALIKETHS_BLACK_BLADE.get(),         WeaponTrait.HEAVY);
            m.put(ERItems.MORGOTTS_CURSED_SWORD.get(),         WeaponTrait.CUTTING);
            m.put(ERItems.DEATHS_POKER.get(),         WeaponTrait.LIGHT);
            m.put(ERItems.HAND_OF_MALENIA.get(),         WeaponTrait.CUTTING);
            // Assigned only after every entry is put, so the field is either null or complete.
            map = m;
        }
        return map;
    }
}
