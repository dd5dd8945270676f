// Stand-in for Minecraft's CraftingBookCategory: only what er_animations calls.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory { BUILDING, REDSTONE, EQUIPMENT, MISC }
