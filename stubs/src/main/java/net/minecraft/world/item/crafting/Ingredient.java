// Stand-in for Minecraft's Ingredient: only what er_animations calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    private final List<ItemLike> items;

    private Ingredient(List<ItemLike> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) { return new Ingredient(List.of(items)); }

    /**
     * An empty ingredient never matches here; Minecraft's matches an empty stack.
     */
    public boolean test(ItemStack stack) {
        for (ItemLike item : items) if (stack.is(item.asItem())) return true;
        return false;
    }

}
