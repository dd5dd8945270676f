/*
 * Checks two kinds of mod items through the game's own item APIs: the tooltips and main-hand
 * attribute modifiers of legendary and common weapons, and how a perfumer bottle turns a fist
 * attack's damage source into magic. The tooltip and modifier helpers build a fresh ItemStack on
 * each call and flatten the results to strings and numbers, so the assertions compare plain
 * values. The shared WeaponWorld holds one player and its patch, and hold swaps the main-hand
 * item, so the perfumer test's checks depend on the order of its hold calls.
 */
package com.er.item;

import static org.junit.jupiter.api.Assertions.*;

import com.er.WeaponWorld;
import com.er.gameasset.AssembledWeapons;
import com.er.registry.ERItems;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

/** The legendary and perfumer items of the started mod. */
class WeaponItemsTest {
    /**
     * One world for the whole class. Only the perfumer test uses it, and that test sets the held
     * item before each check.
     */
    static final WeaponWorld W = new WeaponWorld();

    static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // Keeps only the rendered text of each line, so translation keys come back unresolved, as
        // the expected strings show.
        return lines.stream().map(Component::getString).toList();
    }

    static Map<String, Double> modifiers(Item item) {
        Map<String, Double> out = new HashMap<>();
        // Keyed by the modifier id's path, dropping its namespace and attribute. A later modifier
        // with the same path replaces an earlier one.
        new ItemStack(item).forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> out.put(modifier.id().getPath(), modifier.amount()));
        return out;
    }

    @Test
    void legendaryTooltipListsItsPowersAndItsModifiersSwapTraitDamageForPowerDamage() {
        // Two copies of one power show as a single line with a count, not as two lines.
        assertEquals(List.of("innate_enhancement.er_animations.blood_lord ×2"), tooltip(ERItems.BLOODHOUNDS_FANG.get()));
        assertEquals(List.of("innate_enhancement.er_animations.golden_order", "innate_enhancement.er_animations.solitude"),
                tooltip(ERItems.GOLDEN_ORDER_GREATSWORD.get()));
        // 1 + the tier's 9, less the HEAVY trait's 1; one Solitude copy on this slow blade adds 1.5.
        assertEquals(Map.of("base_attack_damage", 9.0D, "base_attack_speed", -3.0D, "unique_damage", 1.5D),
                modifiers(ERItems.GOLDEN_ORDER_GREATSWORD.get()));
        // A common weapon keeps its trait damage: LIGHT's -1 on the tier's 9.
        assertEquals(8.0D, modifiers(ERItems.BASTARD_SWORD.get()).get("base_attack_damage"));
    }

    @Test
    void perfumerHitBecomesMagicFromItsWielder() {
        Item bottle = ERItems.PERFUMER_BOTTLE_FIRE.get();
        // The bottle has no weapon type of its own in the catalog, so it strikes with the fist moves.
        W.hold(bottle);
        // Picks the first auto-attack motion of whatever weapon type the patch has while the
        // bottle is held. The same accessor is reused with the claymore, so both hits go through
        // one animation.
        AnimationAccessor<? extends AttackAnimation> punch = AssembledWeapons.select(W.patch, "Auto 1");
        // The animation converts the source it is given. Base impact 2 is set first so the test
        // can see that it survives the conversion.
        EpicFightDamageSource hit = punch.get().getEpicFightDamageSource(
                new EpicFightDamageSource(W.player.damageSources().playerAttack(W.player)).setBaseImpact(2F), W.patch, null, punch.get().phases[0]);
        assertTrue(hit.is(DamageTypes.INDIRECT_MAGIC));
        assertTrue(hit.is(EpicFightDamageTypeTags.IS_MAGIC) && hit.is(EpicFightDamageTypeTags.IS_MELEE));
        // The converted source still credits the player, keeps its animation and records the
        // bottle as the item used.
        assertSame(W.player, hit.getEntity());
        assertEquals(2F, hit.getBaseImpact());
        assertSame(punch, hit.getAnimation());
        assertSame(bottle, hit.getUsedItem().getItem());
        // Any other weapon's hit stays as it was.
        W.hold(ERItems.CLAYMORE.get());
        EpicFightDamageSource plain = punch.get().getEpicFightDamageSource(
                new EpicFightDamageSource(W.player.damageSources().playerAttack(W.player)), W.patch, null, punch.get().phases[0]);
        assertTrue(plain.is(DamageTypes.PLAYER_ATTACK));
        assertFalse(plain.is(EpicFightDamageTypeTags.IS_MAGIC));
    }
}
