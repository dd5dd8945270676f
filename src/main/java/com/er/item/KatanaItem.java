package com.er.item;

import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/**
 * Katana-class weapon with sword modifiers; it can carry a weapon property but has none of its own.
 */
public class KatanaItem extends SwordItem implements PropertyWeapon {
    public KatanaItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public WeaponProperty fixedProperty() {
        return null;
    }
}
