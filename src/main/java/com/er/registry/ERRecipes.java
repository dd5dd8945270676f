package com.er.registry;

import com.er.weapon.PropertyCraftingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's recipe serializers: property forging ({@link PropertyCraftingRecipe}). */
public final class ERRecipes {
    private ERRecipes() {}

    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "er_animations");

    /** A special crafting recipe: its data file names only the type and the book category. */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<PropertyCraftingRecipe>> PROPERTY_CRAFTING =
            SERIALIZERS.register("property_crafting", () -> new SimpleCraftingRecipeSerializer<>(PropertyCraftingRecipe::new));

    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }
}
