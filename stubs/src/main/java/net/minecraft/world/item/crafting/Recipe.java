// Stand-in for Minecraft's Recipe: only what er_animations calls.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {}
