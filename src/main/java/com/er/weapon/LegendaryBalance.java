package com.er.weapon;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Balance rules for legendary weapons: their attack damage carries no trait damage.
 */
public final class LegendaryBalance {
    /** Max-stamina modifiers of a legendary weapon: from its trait, its power, and the legendary penalty. */
    public record Stamina(float trait, float power, float penalty) {}

    private LegendaryBalance() {}

    /** The trait a stack ends up with; the assigned trait is kept. */
    public static WeaponTrait trait(ItemStack stack, WeaponTrait assigned) {
        return assigned;
    }

    /**
     * Damage a trait adds to a weapon, as ERItems registers it: +1 for HEAVY, -1 for LIGHT and
     * CUTTING, 0 for any other trait or none.
     */
    private static float traitDamage(WeaponTrait trait) {
        if (trait == null) return 0.0F;
        return switch (trait) {
            case HEAVY -> 1.0F;
            case LIGHT, CUTTING -> -1.0F;
            default -> 0.0F;
        };
    }

    /**
     * The base modifiers with the stack's trait damage taken off its main-hand attack damage. For
     * example, a HEAVY weapon's 10.0 becomes 9.0 and a LIGHT weapon's 8.0 becomes 9.0. Without a trait
     * or an attack damage modifier the base is returned as is.
     */
    public static ItemAttributeModifiers withRemovedTraitDamage(ItemStack stack, ItemAttributeModifiers base) {
        float damage = traitDamage(WeaponTraits.get(stack));
        if (damage == 0.0F) return base;
        // An array, because the lambda cannot assign a captured local.
        AttributeModifier[] attack = new AttributeModifier[1];
        base.forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attack[0] == null && attribute.equals(Attributes.ATTACK_DAMAGE)
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) attack[0] = modifier;
        });
        if (attack[0] == null) return base;
        // Same id, so the adjusted modifier replaces the original.
        return base.withModifierAdded(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(attack[0].id(), attack[0].amount() - damage, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
    }

    /** The stamina modifiers: the given trait and power stamina, with no legendary penalty. */
    public static Stamina stamina(ItemStack stack, float trait, float power) {
        return new Stamina(trait, power, 0.0F);
    }
}
