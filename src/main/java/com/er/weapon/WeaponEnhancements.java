package com.er.weapon;

import com.er.status.StatusType;

import java.util.function.BiConsumer;

import net.minecraft.world.item.ItemStack;

/**
 * Ordinary enhancements: the copies of a weapon property a stack carries. A stack carries one copy
 * of its own property.
 */
public final class WeaponEnhancements {
    /** Status buildup of one elemental property copy, before property strength. */
    static final float PROPERTY_BUILDUP = 2.0F;

    private WeaponEnhancements() {}

    /** Whether the property fires an enhancement projectile: it is some projectile kind's ordinary property. */
    public static boolean projectile(WeaponProperty property) {
        for (EnhancementProjectile.Kind kind : EnhancementProjectile.Kind.values()) {
            if (property != null && kind.ordinary() == property) return true;
        }
        return false;
    }

    /** Copies of the property on the stack. */
    public static int level(ItemStack stack, WeaponProperty property) {
        return property != null && WeaponProperties.get(stack) == property ? 1 : 0;
    }

    /**
     * Status buildup of the stack's enhancements. For example, a fiery stack adds 2.0 FIRE, or 3.0
     * on a slow weapon.
     */
    public static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
        WeaponProperty property = WeaponProperties.get(stack);
        if (property == null || property.buildupType() == null) return;
        add.accept(property.buildupType(), PROPERTY_BUILDUP * CombatProperties.propertyStrength(stack));
    }
}
