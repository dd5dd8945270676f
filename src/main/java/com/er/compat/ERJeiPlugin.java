/*
 * Feeds JEI display-only crafting recipes for weapon properties, and hides retired skins and some
 * enchantment books. registerRecipes walks every weapon, skips any that is not a PropertyWeapon or
 * already has a fixed property, and builds one shapeless recipe per offered property from
 * PropertyCraftingRecipe.preview. onRuntimeAvailable runs once JEI's runtime exists and removes
 * all hidden stacks in one call. The recipes are handed only to JEI's registration.
 */
package com.er.compat;

import com.er.registry.ERCreativeTabs;
import com.er.registry.ERItems;
import com.er.weapon.ElementalRoster;
import com.er.weapon.PropertyCraftingRecipe;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.registries.DeferredHolder;

@JeiPlugin
public final class ERJeiPlugin implements IModPlugin {
    /**
     * Fixed id that JEI uses to tell this plugin apart from others.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("er_animations", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(final IRecipeRegistration registration) {
        final List<RecipeHolder<CraftingRecipe>> display = new ArrayList<>();
        for (final DeferredHolder<Item, Item> baseObj : ERItems.ALL_WEAPONS) {
            final Item base = baseObj.get();
            // Weapons that already carry a fixedProperty get no property recipes.
            if (!(base instanceof PropertyWeapon weapon) || weapon.fixedProperty() != null) continue;
            for (final WeaponProperty property : WeaponProperty.values()) {
                // A property is shown if it can be forged or if it is elemental.
                if (!property.availableForForging() && !property.elemental()) continue;
                final ItemStack result = PropertyCraftingRecipe.preview(base, property);
                // An empty preview means the base has no result for that property, so no recipe is
                // shown.
                if (result.isEmpty()) continue;
                final NonNullList<Ingredient> ingredients = NonNullList.create();
                ingredients.add(Ingredient.of(base));
                ingredients.add(Ingredient.of(property.reagent()));
                // Elemental properties add a netherite ingot as a third ingredient.
                if (property.elemental())
                    ingredients.add(Ingredient.of(Items.NETHERITE_INGOT));
                // Ids are unique per base and property; a base with path greataxe and a property
                // with id fiery gives er_animations:jei/property/greataxe_fiery.
                final ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "er_animations", "jei/property/" + itemPath(base) + "_" + property.id());
                // Uses an empty group string and the EQUIPMENT book category; the recipe serves
                // only as a display object.
                display.add(new RecipeHolder<CraftingRecipe>(id,
                        new ShapelessRecipe("", CraftingBookCategory.EQUIPMENT, result, ingredients)));
            }
        }
        // All recipes go to JEI's crafting category in a single call.
        registration.addRecipes(RecipeTypes.CRAFTING, display);
    }

    private static String itemPath(final Item item) {
        final ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // An item missing from the registry falls back to the path "unknown".
        return key == null ? "unknown" : key.getPath();
    }

    @Override
    public void onRuntimeAvailable(final IJeiRuntime runtime) {
        // Only skinned weapons that ElementalRoster marks as retired are hidden. The stream result
        // is copied into an ArrayList because toList is unmodifiable and books are appended to it
        // next.
        final List<ItemStack> hidden = new ArrayList<>(ERItems.SKINNED_WEAPONS.stream()
                .map(holder -> holder.get())
                .filter(ElementalRoster::isRetired)
                .map(ItemStack::new)
                .toList());
        final IIngredientManager manager = runtime.getIngredientManager();
        // Also hide the enchantment books that the creative tabs hide.
        manager.getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .filter(ERCreativeTabs::hiddenEnchantmentBook)
                .forEach(hidden::add);
        // Skips the removal call when there is nothing to hide.
        if (!hidden.isEmpty()) {
            manager.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
