package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;

/**
 * Elemental skin of a katana or sword, with its element built in.
 */
public class SkinnedKatanaItem extends KatanaItem {
    private final WeaponProperty property;

    public SkinnedKatanaItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties,
            WeaponProperty property) {
        super(tier, attackDamage, attackSpeed, properties);
        this.property = property;
    }

    @Override
    public WeaponProperty fixedProperty() {
        return this.property;
    }
}
