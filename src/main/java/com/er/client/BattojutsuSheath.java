package com.er.client;

import com.er.item.KatanaItem;
import com.er.registry.ERItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The katana's sheath, held in the free off hand while a katana is drawn. */
public final class BattojutsuSheath {
    private BattojutsuSheath() {}

    /** A katana in the main hand and nothing in the off hand. */
    public static boolean shouldShowSheath(LivingEntityPatch<?> patch) {
        LivingEntity entity = (LivingEntity) patch.getOriginal();
        return entity != null && entity.getMainHandItem().getItem() instanceof KatanaItem
                && entity.getOffhandItem().isEmpty();
    }

    /** A new display stack of the sheath item. */
    public static ItemStack stack() {
        return new ItemStack(ERItems.KATANA_SHEATH.get());
    }
}
