package com.er.weapon;

import com.er.registry.ERItems;
import com.er.registry.ERRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Property forging: a re-forgeable weapon (a {@link PropertyWeapon} without a fixed property), one
 * property's reagent and, for an elemental property, a netherite ingot, crafted shapeless into the
 * weapon's skin of that property. The property lives on the skin item, which is what
 * {@link WeaponProperties#get} reads.
 */
public class PropertyCraftingRecipe extends CustomRecipe {
    public PropertyCraftingRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** The forged weapon, or EMPTY when the base is not re-forgeable or has no skin of the property. */
    public static ItemStack preview(Item base, WeaponProperty property) {
        if (!(base instanceof PropertyWeapon weapon) || weapon.fixedProperty() != null) return ItemStack.EMPTY;
        Item skin = ERItems.findSkin(base, property);
        return skin == null ? ItemStack.EMPTY : new ItemStack(skin);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !result(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result(input);
    }

    /** Every ingredient sits in its own slot, so two slots are the least a grid needs. */
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ERRecipes.PROPERTY_CRAFTING.get();
    }

    /**
     * Exactly one base and one reagent of a forgeable or elemental property, plus one netherite
     * ingot exactly when that property is elemental; anything else in the grid gives EMPTY.
     */
    private static ItemStack result(CraftingInput input) {
        Item base = null;
        WeaponProperty property = null;
        int ingots = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof PropertyWeapon) {
                if (base != null) return ItemStack.EMPTY;
                base = stack.getItem();
                continue;
            }
            WeaponProperty reagent = reagentOf(stack);
            if (reagent != null && property == null) property = reagent;
            else if (stack.is(Items.NETHERITE_INGOT)) ingots++;
            else return ItemStack.EMPTY;
        }
        if (base == null || property == null || ingots != (property.elemental() ? 1 : 0)) return ItemStack.EMPTY;
        return preview(base, property);
    }

    /** The forgeable or elemental property whose reagent the stack is, or null. */
    private static WeaponProperty reagentOf(ItemStack stack) {
        for (WeaponProperty property : WeaponProperty.values()) {
            if ((property.availableForForging() || property.elemental()) && stack.is(property.reagent().asItem())) {
                return property;
            }
        }
        return null;
    }
}
