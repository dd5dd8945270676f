/*
 * Checks two weapon behaviours on a shared WeaponWorld: the greatsword preset giving a
 * growing-blade item a ColossusCollider, and ApprovedWeaponSounds.swing choosing between a family
 * sound and the source sound. GLINT is declared before W, so static initialisation registers the
 * skin first. Colliders are compared by their serialized tags.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.er.WeaponWorld;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.item.SkinnedGreatswordItem;
import com.er.registry.ERItems;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.collider.Collider;

/** The presets give growing blades their ColossusCollider; swings sound by weapon family. */
class GrowingColliderAndSwingTest {
    // A glintstone skin as ERItems.skin makes them (none is registered in this tree), before the start.
    static final DeferredHolder<Item, Item> GLINT = ERItems.ITEMS.register("lordsworns_greatsword_glintstone",
            () -> new SkinnedGreatswordItem(ERItems.GREATSWORD_TIER, 0, -3.0F, new Item.Properties(), WeaponProperty.GLINTSTONE));
    static final WeaponWorld W = new WeaponWorld();

    /**
     * Serializes into a new tag, so two colliders compare by their stored values rather than by
     * identity.
     */
    static CompoundTag box(Collider collider) {
        return collider.serialize(new CompoundTag());
    }

    @Test
    void presetGivesAGrowingBladeAColossusColliderSizedFromItsOwnAndLeavesOthersAlone() {
        Collider grown = W.type(GLINT.get(), "greatsword").getWeaponCollider();
        assertInstanceOf(ColossusCollider.class, grown);
        // The expected collider is the one configure builds for GLINT itself, so the
        // ColossusCollider keeps the item's own size.
        assertEquals(box(AssembledWeapons.configure("greatsword", GLINT.get(), null).build().getWeaponCollider()), box(grown));
        Collider plain = W.type(ERItems.LORDSWORNS_GREATSWORD.get(), "greatsword").getWeaponCollider();
        // A plain greatsword of the same type keeps a collider that is not a ColossusCollider.
        assertFalse(plain instanceof ColossusCollider, plain.getClass().getName());
    }

    @Test
    void swingPlaysTheFamilySoundAndElseTheSourceSound() {
        // Epic Fight is installed, so its whoosh sound exists.
        ResourceLocation hard = ResourceLocation.parse("epicfight:entity.weapon.whoosh_hard");
        Registry.register(BuiltInRegistries.SOUND_EVENT, hard, SoundEvent.createVariableRangeEvent(hard));
        SoundEvent source = SoundEvents.FIRE_AMBIENT;
        // A roster colossal greatsword playing PS_AUTO1 makes the swing play the family's sound in
        // place of the source.
        W.hold(ERItems.ASTORA_COLOSSAL_GREATSWORD.get()).play(GreatswordAnimations.PS_AUTO1, 1);
        ApprovedWeaponSounds.swing(GreatswordAnimations.PS_AUTO1.get(), GreatswordAnimations.PS_AUTO1, W.patch, source, 0F, 0F);
        // Not a roster weapon: the source sound stays.
        W.hold(GLINT.get());
        ApprovedWeaponSounds.swing(GreatswordAnimations.PS_AUTO1.get(), GreatswordAnimations.PS_AUTO1, W.patch, source, 0F, 0F);
        // Each logged sound is its text, then " at " and a position; only the text is compared, in
        // the order played.
        assertEquals(List.of(hard.toString(), source.toString()),
                W.level.sounds.stream().map(s -> s.substring(0, s.indexOf(" at "))).toList());
    }
}
