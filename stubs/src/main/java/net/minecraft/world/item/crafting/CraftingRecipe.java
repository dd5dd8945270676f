// Stand-in for Minecraft's CraftingRecipe: only what er_animations calls.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<Object> {
    CraftingBookCategory category();
}
