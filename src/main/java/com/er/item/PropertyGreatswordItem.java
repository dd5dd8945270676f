package com.er.item;

import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Greatsword that can carry a weapon property; it has none of its own.
 */
public class PropertyGreatswordItem extends GreatswordItem implements PropertyWeapon {
    public PropertyGreatswordItem(Tier tier, int traitDamage, float attackSpeed, Item.Properties properties) {
        super(tier, traitDamage, attackSpeed, properties);
    }

    @Override
    public WeaponProperty fixedProperty() {
        return null;
    }
}
