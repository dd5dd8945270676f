/*
 * Exposes CrossbowItem's tryLoadProjectiles so code elsewhere can call it as er$load.
 */
package com.er.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CrossbowItem.class)
public interface RangedCrossbowLoadAccess {
    @Invoker("tryLoadProjectiles")
    static boolean er$load(LivingEntity shooter, ItemStack stack) {
        // Mixin replaces this body with the call, so it never runs.
        throw new AssertionError();
    }
}
