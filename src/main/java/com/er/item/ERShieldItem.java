package com.er.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Shield repaired with its own ingredient.
 */
public class ERShieldItem extends ShieldItem {
    /** Resolved at use, so the ingredient's items need not exist when the shield is built. */
    private final Supplier<Ingredient> repair;

    public ERShieldItem(Item.Properties properties, Supplier<Ingredient> repair) {
        super(properties);
        this.repair = repair;
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
        return this.repair.get().test(repairCandidate);
    }
}
