/*
 * Checks the mod's weapon lookups and rules against its registered items. Tests that need a player
 * use one static WeaponWorld, so a test that changes that player must put it back. The stack
 * helper turns a registered holder into a one-item stack. The buildup helper collects, summed per
 * status, the status buildup that LegendaryEnhancements reports through its callback.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.bk.arts.art.WeaponArtActivity;
import com.er.WeaponWorld;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.item.SkinnedGreatswordItem;
import com.er.registry.ERItems;
import com.er.status.StatusType;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import yesman.epicfight.gameasset.Armatures;

/** The weapon rules the items and movesets rest on, in the started mod. */
class WeaponRulesTest {
    static final WeaponWorld W = new WeaponWorld();

    static ItemStack stack(DeferredHolder<Item, Item> holder) {
        return new ItemStack(holder.get());
    }

    static Map<StatusType, Float> buildup(DeferredHolder<Item, Item> holder, InteractionHand hand) {
        Map<StatusType, Float> out = new EnumMap<>(StatusType.class);
        // The callback may name a status more than once, and merge adds the amounts, so two copies
        // of one power give one summed entry. An EnumMap equals a Map.of with the same entries,
        // and a weapon that reports nothing leaves an empty map equal to Map.of().
        LegendaryEnhancements.buildup(stack(holder), hand, (type, amount) -> out.merge(type, amount, Float::sum));
        return out;
    }

    @Test
    void growingBladeColliderReachesFurtherAtEachStage() {
        // No registered blade can grow (no glintstone skin is registered), so one is made here.
        Item glint = new SkinnedGreatswordItem(ERItems.GREATSWORD_TIER, 0, -3.1F, new Item.Properties(), WeaponProperty.GLINTSTONE);
        W.hold(glint);
        ColossusCollider collider = new ColossusCollider(0.1D, 0.2D, 1.0D, 0D, 0D, -1.0D);
        // The right hand's blade points along +z, its resting tip 2 blocks out.
        LivingEntity near = W.mob(-0.375D, 3.5D), far = W.mob(-0.375D, 4.3D);
        W.play(GreatswordAnimations.HEAVY_ATTACK, 1);
        List<List<Entity>> hits = new ArrayList<>();
        for (int ticks : new int[] {0, 4, 16}) {
            W.charged(GreatswordAnimations.HEAVY_ATTACK, ticks);
            // For each charge of 0, 4 and 16 ticks, this records what the collider catches from 0
            // to 0.3 of the heavy attack on the right tool joint.
            hits.add(collider.updateAndSelectCollideEntity(W.patch, GreatswordAnimations.HEAVY_ATTACK.get(), 0F, 0.3F, Armatures.BIPED.get().toolR, 1F));
        }
        // Uncharged, the blade reaches neither mob; after 4 ticks it reaches the one at 3.5, and
        // after 16 the one at 4.3 as well.
        assertEquals(List.of(List.of(), List.of(near), List.of(near, far)), hits);
    }

    @Test
    void reversedWeaponActsAsItsBaseOnlyWhileAnArtIsActive() {
        ItemStack reversed = new ItemStack(ERItems.FALCHION_REVERSED.get(), 2), base = stack(ERItems.FALCHION);
        // With no art active, the reversed stack comes back as the very same object.
        assertSame(reversed, ReverseArtState.normalStack(W.player, reversed));
        WeaponArtActivity.ACTIVE.add(W.player);
        try {
            // While an art is active, a reversed stack becomes a new falchion stack that keeps its
            // count of 2, and a base stack comes back unchanged.
            ItemStack during = ReverseArtState.normalStack(W.player, reversed);
            assertSame(ERItems.FALCHION.get(), during.getItem());
            assertEquals(2, during.getCount());
            assertSame(base, ReverseArtState.normalStack(W.player, base));
            W.player.setHealth(0F);
            // A dead player, at health 0, gets the reversed stack back even during an art.
            assertSame(reversed, ReverseArtState.normalStack(W.player, reversed));
        } finally {
            // W is shared, so health and the active-art entry are restored even when an assertion
            // fails; otherwise later tests would meet a dead player in an art.
            W.player.setHealth(20F);
            WeaponArtActivity.ACTIVE.remove(W.player);
        }
    }

    @Test
    void rosterDefinesEveryRegisteredWeaponAndNothingElse() {
        for (DeferredHolder<Item, Item> holder : ERItems.ALL_WEAPONS) {
            // Every registered weapon needs a roster entry, and its runtime id must be its
            // registry path; a missing entry throws a NullPointerException here.
            assertEquals(holder.getId().getPath(), WeaponRoster.get(holder.get()).runtimeId());
            LegendaryEnhancements.slots(stack(holder));   // every somber power name is a Power
        }
        // Items that are not weapons, such as the mod's sheath or a vanilla ingot, give null.
        assertNull(WeaponRoster.get(ERItems.KATANA_SHEATH.get()));
        assertNull(WeaponRoster.get(Items.IRON_INGOT));
        assertTrue(WeaponRoster.usesLeontielHeavies(ERItems.LEONTIELS_GREATSWORD.get()));
        assertTrue(ERWeapons.isGreataxe(ERItems.BRICK_HAMMER.get()));
        assertFalse(ERWeapons.isGreataxe(ERItems.ARMAMENTS_GIANT_CRUSHER.get()));
        // The roster decides what is colossal, ahead of the fixed table.
        assertTrue(ColossalGreatsword.is(ERItems.ZWEIHANDER.get()));
        assertFalse(ColossalGreatsword.is(ERItems.GREATAXE.get()));
    }

    @Test
    void enhancementsStackByCopiesAndGrowOnSlowWeapons() {
        // Two Blood Lord copies on a slow blade: 4 bleeding each.
        assertEquals(Map.of(StatusType.BLEEDING, 8F), buildup(ERItems.BLOODHOUNDS_FANG, InteractionHand.MAIN_HAND));
        // House Marais spreads 1 over four statuses.
        assertEquals(Map.of(StatusType.BLEEDING, 1F, StatusType.FROSTBITE, 1F, StatusType.POISON, 1F, StatusType.FIRE, 1F),
                buildup(ERItems.REGALIA_OF_EOCHAID, InteractionHand.MAIN_HAND));
        // The dancer's off-hand blade carries two Giant powers; its main hand none.
        assertEquals(Map.of(StatusType.FIRE, 6F), buildup(ERItems.DANCERS_ENCHANTED_SWORDS, InteractionHand.OFF_HAND));
        assertEquals(Map.of(), buildup(ERItems.DANCERS_ENCHANTED_SWORDS, InteractionHand.MAIN_HAND));
        assertEquals(1.5F, LegendaryEnhancements.damage(stack(ERItems.GOLDEN_ORDER_GREATSWORD)));
        assertEquals(1.0F, LegendaryEnhancements.damage(stack(ERItems.SWORD_OF_LIGHT)));
        assertEquals(0.15D, LegendaryEnhancements.rally(stack(ERItems.HAND_OF_MALENIA)), 1e-9);
        // A property weapon carries one level of its own property.
        ItemStack fiery = new ItemStack(new SkinnedGreatswordItem(ERItems.GREATSWORD_TIER, 0, -3.1F, new Item.Properties(), WeaponProperty.FIERY));
        // A property weapon reports level 1 of its own property and 0 of another, FROSTY.
        assertEquals(1, WeaponEnhancements.level(fiery, WeaponProperty.FIERY));
        assertEquals(0, WeaponEnhancements.level(fiery, WeaponProperty.FROSTY));
    }

    @Test
    void traitIsLookedUpPerItem() {
        assertEquals(WeaponTrait.CUTTING, WeaponTraits.get(stack(ERItems.FLAMBERGE)));
        // Not every weapon has a trait: the plain greatsword, the reversed falchion and an empty
        // stack all give null without throwing.
        assertNull(WeaponTraits.get(stack(ERItems.GREATSWORD)));
        assertNull(WeaponTraits.get(stack(ERItems.FALCHION_REVERSED)));
        assertNull(WeaponTraits.get(ItemStack.EMPTY));
    }
}
