package com.er.weapon;

import net.minecraft.world.item.ItemStack;

/**
 * Property lookup for stacks.
 */
public final class WeaponProperties {
    private WeaponProperties() {}

    /** The property the stack's item carries, or null when it carries none. */
    public static WeaponProperty get(ItemStack stack) {
        return stack.getItem() instanceof PropertyWeapon weapon ? weapon.fixedProperty() : null;
    }
}
