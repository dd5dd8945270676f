package com.er.weapon;

import com.er.registry.ERItems;

import net.minecraft.world.item.Item;

/**
 * Lookups for elemental weapon registrations.
 */
public final class ElementalRoster {
    private ElementalRoster() {}

    /** Whether the item id names a unique weapon: one the roster lists as somber. */
    public static boolean isUnique(String itemId) {
        return WeaponRoster.all().stream().anyMatch(d -> d.somber() && d.runtimeId().equals(itemId));
    }

    /** Whether a skin is retired: the weapon it skins is no longer in the roster. */
    public static boolean isRetired(Item skin) {
        Item base = ERItems.baseOf(skin);
        return base == null || WeaponRoster.get(base) == null;
    }
}
