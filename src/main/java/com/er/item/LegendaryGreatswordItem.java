/*
 * Greatsword item with an optional unique power that adds tooltip lines and main-hand attribute
 * modifiers. Both the tooltip and the modifiers read LegendaryEnhancements and LegendaryBalance
 * data from the stack. Each call rebuilds the modifier list by layering stamina, damage and poise
 * additions onto the parent's defaults.
 */
package com.er.item;

import com.er.weapon.CombatProperties;
import com.er.weapon.LegendaryBalance;
import com.er.weapon.LegendaryEnhancements;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponRoster;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import yesman.epicfight.registry.entries.EpicFightAttributes;

public class LegendaryGreatswordItem extends GreatswordItem {
    /**
     * Each addition has its own id, so the several MAX_STAMINA modifiers stay distinct entries
     * instead of colliding.
     */
    private static final ResourceLocation LEGENDARY_STAMINA_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_stamina_penalty");
    private static final ResourceLocation POWER_DMG_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_damage");
    private static final ResourceLocation POWER_POISE_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_poise");
    private static final ResourceLocation POWER_STAMINA_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_stamina");
    private static final ResourceLocation TRAIT_STAMINA_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_trait_stamina");
    /**
     * This key points into another mod's namespace; whether it resolves is checked when the
     * modifiers are built.
     */
    private static final ResourceKey<Attribute> POISE_ATTRIBUTE = ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("epicfight_poise", "poise"));

    /**
     * May be null; both overrides check for it before use.
     */
    private final UniquePower power;

    public LegendaryGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties, UniquePower power) {
        super(tier, attackDamage, attackSpeed, properties);
        this.power = power;
    }

    public UniquePower power() {
        return this.power;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Roster weapons get only the enhancement lines, skipping the power name and description.
        if (WeaponRoster.get(stack.getItem()) != null) {
            LegendaryEnhancements.appendTooltip(stack, tooltip);
            return;  // roster weapons show no unique power line
        }
        if (this.power == null) {
            return;
        }
        // The translation key is derived from the power id and tinted with the power's RGB colour.
        tooltip.add(Component.translatable("unique_power.er_animations." + this.power.id())
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(this.power.color()))));
        LegendaryEnhancements.appendTooltip(stack, tooltip);
        // The description appears only when the stack has no enhancement slots, and it comes after
        // the enhancement lines.
        if (LegendaryEnhancements.slots(stack).isEmpty()) {
            tooltip.add(Component.translatable("unique_power.er_animations." + this.power.id() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Starts from the parent's modifiers with trait damage removed, then adds up to five ADD_VALUE
     * main-hand modifiers, each only when its amount is non-zero. withModifierAdded returns a new
     * value, so every step reassigns base. Example: trait stamina 5 and penalty -10 add two
     * MAX_STAMINA entries netting -5.
     */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        base = LegendaryBalance.withRemovedTraitDamage(stack, base);
        // The stamina split takes a base of 0 and the power's stamina bonus (0 without a power),
        // and returns trait, power and penalty parts.
        LegendaryBalance.Stamina stamina = LegendaryBalance.stamina(
                stack, 0.0f, this.power == null ? 0.0f : this.power.staminaBonus());
        float traitSta = stamina.trait();
        float powerSta = stamina.power();
        float penalty = stamina.penalty();
        // With no power, no trait stamina, no penalty and no enhancement damage, the trimmed
        // defaults are returned as they are.
        if (this.power == null && traitSta == 0.0f && penalty == 0.0f
                && LegendaryEnhancements.damage(stack) == 0.0f) {
            return base;
        }
        if (traitSta != 0.0f)
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                    new AttributeModifier(TRAIT_STAMINA_ID, traitSta, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        if (penalty != 0.0f)
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                    new AttributeModifier(LEGENDARY_STAMINA_ID, penalty, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        // Enhancement damage is read again here and again for the modifier amount, not cached.
        if (LegendaryEnhancements.damage(stack) != 0.0f)
            base = base.withModifierAdded(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(POWER_DMG_ID, LegendaryEnhancements.damage(stack), AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        // The poise amount depends on whether the stack counts as heavy, and it is computed again
        // for the modifier itself.
        if (this.power != null && this.power.swingPoise(CombatProperties.heavy(stack)) != 0.0f) {
            // The lookup yields an empty Optional when no attribute is registered under that key.
            Optional<Holder.Reference<Attribute>> poise = BuiltInRegistries.ATTRIBUTE.getHolder(POISE_ATTRIBUTE);
            if (poise.isPresent()) { // guards the optional "epicfight_poise" dependency
                base = base.withModifierAdded(poise.get(),
                        new AttributeModifier(POWER_POISE_ID,
                                this.power.swingPoise(CombatProperties.heavy(stack)),
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
            }
        }
        if (powerSta != 0.0f)
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                    new AttributeModifier(POWER_STAMINA_ID, powerSta, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        // Holds the parent defaults minus trait damage, plus whichever additions passed their
        // checks.
        return base;
    }
}
