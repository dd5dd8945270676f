package com.er.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Greatsword-class weapon. attackDamage and attackSpeed are raw modifiers as for a sword: the
 * tier's damage bonus is added to attackDamage, and attackSpeed is added to the player's base 4.0.
 */
public class GreatswordItem extends SwordItem {
    private final float attackSpeed;
    private final ItemAttributeModifiers modifiers;

    public GreatswordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackSpeed = attackSpeed;
        this.modifiers = SwordItem.createAttributes(tier, attackDamage, attackSpeed);
    }

    /** The displayed attack speed: the player's base 4.0 plus the modifier, so -3.0F gives 1.0. */
    public float baseAttackSpeed() {
        return 4.0F + this.attackSpeed;
    }

    /**
     * The damage and speed modifiers are served here rather than stored on the item, so a stack
     * without its own modifiers asks this method and subclasses can adjust them per stack.
     */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        return this.modifiers;
    }
}
