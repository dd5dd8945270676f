package com.er.weapon;

import com.er.compat.StatusScaling;
import com.er.gameasset.AssembledWeapons;
import com.er.item.GreatswordItem;
import com.er.status.StatusType;

import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CombatProperties {
    /** Base status damage, scaled by the attacker's attack damage. */
    public static final float STATUS_BASE_DAMAGE = 10.0F;

    private CombatProperties() {
    }

    //  Sums the ADD_VALUE main-hand modifiers for the attribute onto the base value, from either the item's
    // default modifiers or the stack's own.
    private static float value(ItemStack stack, Holder<Attribute> attribute, float vanilla, boolean asDefault) {
        // An array, because the lambda cannot assign a captured local.
        float[] total = {vanilla};
        BiConsumer<Holder<Attribute>, AttributeModifier> add = (holder, modifier) -> {
            // Only flat additions to this attribute count. Multiplying modifiers are ignored.
            if (!holder.equals(attribute) || modifier.operation() != AttributeModifier.Operation.ADD_VALUE) return;
            total[0] += (float) modifier.amount();
        };
        if (asDefault) stack.getItem().getDefaultAttributeModifiers().forEach(EquipmentSlot.MAINHAND, add);
        else stack.forEachModifier(EquipmentSlot.MAINHAND, add);
        return total[0];
    }

    //  Attack damage as the stack lists it, clamped at zero.
    public static float weaponDamage(ItemStack stack) {
        // Starts from 1, the player's base attack damage. For example, a +6 modifier gives 7.
        return Math.max(0, value(stack, Attributes.ATTACK_DAMAGE, 1, false));
    }

    //  Attack speed: an assembled weapon's profile first, then the sword-stat and greatsword cases, then the
    // item's default attribute modifiers.
    public static float weaponSpeed(ItemStack stack) {
        AssembledWeapons.Weapon assembled = AssembledWeapons.profile(stack.getItem());
        if (assembled != null) return assembled.speed();
        // Weapons using sword stats always report 1.6, whatever their modifiers say.
        if (AssemblyAssignment.usesSwordStats(stack.getItem())) return 1.6F;
        if (stack.getItem() instanceof GreatswordItem sword) return Math.max(0.01F, sword.baseAttackSpeed());
        // Starts from the player's base of 4. For example, a -2.4 modifier gives 1.6. The floor
        // keeps the speed above zero.
        return Math.max(0.01F, value(stack, Attributes.ATTACK_SPEED, 4F, true));
    }

    /**
     * For example, 1.6 is not heavy and 1.2 is.
     */
    public static boolean heavy(ItemStack stack) { return weaponSpeed(stack) < 1.4F; }

    //  Slow weapons get a stronger property effect.
    public static float propertyStrength(ItemStack stack) { return weaponSpeed(stack) <= 1.2000101F ? 1.5F : 1F; }

    public static float propertyDamage(WeaponProperty property, ItemStack weapon) {
        // Only SIMPLE gets property damage: 1 on a slow weapon, 0.5 otherwise.
        return property == WeaponProperty.SIMPLE ? propertyStrength(weapon) > 1 ? 1 : 0.5F : 0;
    }

    public static float statusDamage(LivingEntity attacker) {
        AttributeInstance attribute = attacker == null ? null : attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        // For example, attack damage 20 gives 20. A missing attacker or attribute gives the base
        // 10.
        float attackScale = attribute == null ? 1F : (float) attribute.getValue() / 10;
        return STATUS_BASE_DAMAGE * attackScale;
    }

    /**
     * The stat key the held weapon scales with. Returns "" for a weapon with a unique power or no property.
     */
    public static String scalingProperty(ItemStack weapon) {
        // A unique power overrides any property.
        if (UniquePower.forStack(weapon) != null) return "";
        WeaponProperty property = WeaponProperties.get(weapon);
        if (property == null) return "";
        // A property with a buildup scales with its status's stat.
        if (property.buildupType() != null) return stat(property.buildupType());
        switch (property) {
            case SHARP: return "sharp";
            case REFINED: return "refined";
            case HOLY: return "faith";
            case MAGIC: return "intelligence";
            default: return "";
        }
    }

    public static String stat(StatusType type) {
        switch (type) {
            case FIRE, MADNESS, DEATH: return "faith";
            case FROSTBITE, LIGHTNING, SLEEP: return "intelligence";
            case BLEEDING, POISON, DARK: return "arcane";
        }
        // Reached only for a StatusType with no case above.
        throw new MatchException(null, null);
    }

    /** A player's points in a stat, read from the bk_levels attribute of that name; 0 for non-players. */
    public static double points(LivingEntity entity, String stat) {
        return entity instanceof Player ? attribute(entity, stat) : 0;
    }

    private static double attribute(LivingEntity entity, String stat) {
        // The attribute is looked up as bk_levels:<stat in lower case>. If none is registered, the
        // result is 0.
        Holder.Reference<Attribute> attr =
                BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("bk_levels", stat.toLowerCase(Locale.ROOT)))
                .orElse(null);
        if (attr == null) return 0;
        AttributeInstance instance = entity.getAttribute(attr);
        // Negative values count as 0.
        return instance == null ? 0 : Math.max(0, instance.getValue());
    }

    //  +10% buildup per 25 points in the status's stat, capped at +100%.
    public static float buildup(LivingEntity attacker, StatusType type, float raw) {
        // For example, 60 points gives floor(2.4) = 2, so the buildup is 1.2 times raw. 250 points
        // or more gives double.
        return raw * (1F + 0.1F * Math.min(10, (float) Math.floor(points(attacker, stat(type)) / 25)));
    }

    public static float offensiveMultiplier(LivingEntity attacker, StatusType type) {
        return StatusScaling.factor(points(attacker, stat(type)));
    }
}
