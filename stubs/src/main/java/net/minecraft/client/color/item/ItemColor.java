// Stand-in for Minecraft's ItemColor: only what er_animations calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int layer);
}
