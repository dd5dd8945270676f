package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The Moonknight greatsword's spectral twin, conjured into the free off hand. */
public final class MoonSpectral {
    private MoonSpectral() {}

    /** The Moonknight greatsword in the main hand and nothing in the off hand. */
    public static boolean shouldConjure(LivingEntityPatch<?> patch) {
        LivingEntity entity = (LivingEntity) patch.getOriginal();
        return entity != null && entity.getMainHandItem().is(ERItems.MOONKNIGHT_GREATSWORD.get())
                && entity.getOffhandItem().isEmpty();
    }

    /** A new display stack of the spectral blade item. */
    public static ItemStack conjuredStack() {
        return new ItemStack(ERItems.MOONKNIGHT_SPECTRAL.get());
    }
}
