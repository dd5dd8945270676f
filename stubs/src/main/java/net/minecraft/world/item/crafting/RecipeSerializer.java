// Stand-in for Minecraft's RecipeSerializer: only what er_animations calls.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {}
