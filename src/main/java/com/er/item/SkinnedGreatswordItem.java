/*
 * Greatsword with a weapon property fixed at construction; its damage and speed modifiers come
 * unchanged from GreatswordItem through the parent constructor.
 */
package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Elemental skin of a greatsword, with its element built in.
 */
public class SkinnedGreatswordItem extends PropertyGreatswordItem {
    private final WeaponProperty property;

    public SkinnedGreatswordItem(Tier tier, int traitDamage, float attackSpeed, Item.Properties properties,
            WeaponProperty property) {
        super(tier, traitDamage, attackSpeed, properties);
        this.property = property;
    }

    @Override
    public WeaponProperty fixedProperty() {
        // Replaces the parent's null with the property given at construction.
        return this.property;
    }
}
