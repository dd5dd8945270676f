package com.er.combat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Powerstance: a weapon of one kind in each hand. Its damage rule is {@link PowerstanceCombat}.
 */
public final class Powerstance {
    private Powerstance() {}

    /** The categories with Powerstance movesets: greatswords (colossal ones too), swords and axes. */
    public static boolean isPowerstanceCategory(WeaponCategory category) {
        return category == CapabilityItem.WeaponCategories.GREATSWORD
                || category == CapabilityItem.WeaponCategories.SWORD
                || category == CapabilityItem.WeaponCategories.AXE;
    }

    /** Both hands hold weapons of the same Powerstance category. */
    public static boolean isDualWielding(LivingEntityPatch<?> patch) {
        if (patch == null || ((LivingEntity) patch.getOriginal()).getOffhandItem().isEmpty()) return false;
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        CapabilityItem off = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        return main != null && off != null && isPowerstanceCategory(main.getWeaponCategory())
                && main.getWeaponCategory() == off.getWeaponCategory();
    }
}
