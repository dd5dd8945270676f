package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.*;

import com.er.WeaponWorld;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.weapon.WeaponRoster;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The assembled weapons' datapack types as the start reads them, the families' movesets, powerstance tables, the cleaver's charge. */
class AssembledTypesTest {
    static final WeaponWorld W = new WeaponWorld();

    static AnimationAccessor<?> move(String path) {
        return AnimationManager.byKey("er_animations:biped/bk_assembly/" + path);
    }

    static AnimationAccessor<?> hold(DeferredHolder<Item, Item> main, DeferredHolder<Item, Item> off, String input) {
        W.hold(main.get()).player.setItemInHand(InteractionHand.OFF_HAND, off == null ? ItemStack.EMPTY : new ItemStack(off.get()));
        return AssembledWeapons.select(W.patch, input);
    }

    @Test
    void startGivesEveryRosterWeaponTheCapabilityOfItsFamilysType() {
        for (WeaponRoster.Definition weapon : WeaponRoster.all()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("er_animations", weapon.runtimeId()));
            AssembledWeapons.Weapon type = AssembledWeapons.profiles().get(weapon.family());
            // configure ran for the file's type, which is the roster family's catalog weapon.
            assertSame(type, AssembledWeapons.profile(item), weapon.runtimeId());
            assertEquals(CapabilityItem.WeaponCategories.valueOf(type.category()),
                    EpicFightCapabilities.getItemStackCapability(new ItemStack(item)).getWeaponCategory(), weapon.runtimeId());
        }
    }

    static Object playing() {
        return W.patch.getAnimator().getPlayerFor(null).getRealAnimation();
    }

    @Test
    void colossalGreatswordsAndTachisFightWithTheirFamilysClips() {
        SkillContainer heavy = W.patch.getSkill(SkillSlots.WEAPON_INNATE);
        heavy.setSkill(ERSkills.GREATSWORD_HEAVY);
        // Two-handed, the colossal greatsword's autos, dash attack and jump attack, its dash after
        // a roll, and its charged thrust from its own hold.
        assertSame(ColossalGreatswordAnimations.DASH, hold(ERItems.ZWEIHANDER, null, "Dash"));
        assertEquals(List.of(ColossalGreatswordAnimations.AUTO1, ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3,
                ColossalGreatswordAnimations.DASH, ColossalGreatswordAnimations.JUMP),
                EpicFightCapabilities.getItemStackCapability(W.player.getMainHandItem()).getAutoAttackMotion(W.patch));
        heavy.requestHold(W.patch, new CompoundTag());
        assertSame(ColossalGreatswordAnimations.CHARGE, playing());
        heavy.requestCasting(W.patch, new CompoundTag());
        assertSame(ColossalGreatswordAnimations.THRUST, playing());
        // The tachi charges with its own hold and jumps with its own attacks.
        assertSame(TachiAnimations.AIR_HEAVY, hold(ERItems.BLOODHOUNDS_FANG, null, "Jump Heavy"));
        assertSame(TachiAnimations.JUMP, EpicFightCapabilities.getItemStackCapability(W.player.getMainHandItem()).getAutoAttackMotion(W.patch).get(2));
        heavy.requestHold(W.patch, new CompoundTag());
        assertSame(TachiAnimations.HEAVY_CHARGE, playing());
    }

    @Test
    void matchedPairsAndDancersSelectPowerstanceMovesAndTheCleaverChargesItsOwnWay() {
        // A halberd with a glaive pairs; the pair's style and autos are the powerstance table's.
        assertSame(move("halberd/powerstance/auto_1"), hold(ERItems.BANISHED_KNIGHTS_HALBERD, ERItems.GLAIVE, "Auto 1"));
        assertSame(ERStyles.POWERSTANCE, EpicFightCapabilities.getItemStackCapability(W.player.getMainHandItem()).getStyle(W.patch));
        // Powerstance running light and heavies fall back to the one-handed table, Heavy 2 to Heavy 1.
        assertSame(move("spear/onehanded/running_light"), hold(ERItems.BANISHED_KNIGHTS_HALBERD, ERItems.GLAIVE, "Running Light"));
        assertSame(move("halberd/onehanded/heavy_1_charged"), hold(ERItems.BANISHED_KNIGHTS_HALBERD, ERItems.GLAIVE, "Heavy 2 (Charged)"));
        // An axe with a mace runs its Running Heavy as the powerstance Dash.
        assertSame(move("axe/powerstance/dash"), hold(ERItems.HAND_AXE, ERItems.GREAT_STARS, "Running Heavy"));
        // An unmatched off hand keeps one-handed; the dancer's swords alone take powerstance.
        assertSame(move("halberd/onehanded/auto_1"), hold(ERItems.BANISHED_KNIGHTS_HALBERD, ERItems.ARMAMENTS_DAGGER, "Auto 1"));
        assertSame(move("curved_sword/powerstance/auto_1"), hold(ERItems.DANCERS_ENCHANTED_SWORDS, null, "Auto 1"));
        // The cleaver's charged hold closes on its target.
        hold(ERItems.IRON_CLEAVER, null, "Auto 1");
        assertInstanceOf(CleaverChargeAnimation.class, AssembledWeapons.chargeHold(W.patch, false).get());
    }
}
