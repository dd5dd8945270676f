package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.*;

import com.er.WeaponWorld;
import com.er.ranged.RangedAnimations;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/** The assembled weapons as the loader builds them: clips, presets, move selection, charge. */
class AssembledWeaponsTest {
    static final WeaponWorld W = new WeaponWorld();

    static int counter() {
        return ComboAttacks.getComboCounter(W.patch.getSkill(SkillSlots.COMBO_ATTACKS));
    }

    static AnimationAccessor<?> move(String path) {
        return AnimationManager.byKey("er_animations:biped/bk_assembly/" + path);
    }

    @Test
    void animationEventBuildsTheCatalogMovesHoldsAndHolderClips() throws Exception {
        for (AssembledWeapons.Weapon weapon : AssembledWeapons.profiles().values())
            for (Map<String, String> moves : weapon.styles().values())
                for (String id : moves.values()) assertInstanceOf(AttackAnimation.class, AnimationManager.byKey(id).get(), id);
        assertTrue(AssembledWeapons.isChargeHold(move("greataxe/onehanded/heavy_1_charged_hold")));
        // The holder classes, nightreign and ranged clips share the one er_animations builder.
        for (AnimationAccessor<?> clip : List.of(GreatswordAnimations.HOLD, KatanaAnimations.WALK, ColossalGreatswordAnimations.AUTO1,
                WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE, NightreignAnimations.UNARMED_IDLE, RangedAnimations.get("bow", "draw")))
            assertSame(clip, AnimationManager.byKey(clip.registryName().toString()));
        // The strike's id is the one the move mixin gives full target travel.
        assertSame(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE, AnimationManager.byKey("er_animations:biped/greatsword/greatsword_colossus_slayer"));
        // On the client the holder clips carry their GreatswordTrails trail.
        assertEquals(1, ColossalGreatswordAnimations.AUTO1.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().size());
        // The unarmed combos and idles come out of the same build.
        String bare = "hand_to_hand/onehanded/";
        assertEquals(List.of(move(bare + "auto_1"), move(bare + "auto_2"), move(bare + "running_light"), move(bare + "jump_light")),
                AssembledWeapons.unarmedCombo(true));
        assertEquals(List.of(move("fist/onehanded/auto_1"), move(bare + "running_light"), move(bare + "jump_light")),
                AssembledWeapons.unarmedCombo(false));
        assertSame(NightreignAnimations.UNARMED_IDLE, AssembledWeapons.unarmedIdle(true));
        // A one-handed table without a jump light lets Auto 1 stand in for it.
        Map<String, String> fist = AssembledWeapons.profiles().get("fist").styles().get("One-handed");
        String jump = fist.remove("Jump Light");
        try {
            Method fallback = AssembledWeapons.class.getDeclaredMethod("fallbackCombo", String.class);
            fallback.setAccessible(true);
            assertEquals(List.of(move("fist/onehanded/auto_1"), move(bare + "running_light"), move("fist/onehanded/auto_1")), fallback.invoke(null, "fist"));
        } finally { fist.put("Jump Light", jump); }
    }

    @Test
    void presetMakesTheAssembledCapabilityWithItsCombosPerStyle() {
        for (String id : AssembledWeapons.profiles().keySet())
            assertTrue(W.loader.weaponPresets.containsKey(ResourceLocation.fromNamespaceAndPath("er_animations", id)), id);
        Item crusher = ERItems.ARMAMENTS_GIANT_CRUSHER.get(), wraps = ERItems.HANDWRAPS.get();
        WeaponCapability colossal = W.type(crusher, "colossal_weapon");
        W.hold(crusher);
        assertEquals(CapabilityItem.Styles.TWO_HAND, colossal.getStyle(W.patch));
        // Two-handed has no running or jump light, so Auto 1 stands in for both.
        AnimationAccessor<?> auto = move("colossal_weapon/twohanded/auto_1");
        assertEquals(List.of(auto, auto, auto), colossal.getAutoAttackMotion(W.patch));
        assertSame(ERSkills.GREATSWORD_HEAVY, colossal.getInnateSkill(W.patch, new ItemStack(crusher)));
        assertSame(Animations.BIPED_HOLD_LONGSWORD, colossal.getLivingMotionModifier(W.patch, null).get(LivingMotions.IDLE));
        // The collider's half length is half the roster reach, centred ahead of the grip.
        CompoundTag box = colossal.getWeaponCollider().serialize(new CompoundTag());
        assertEquals(2.32559D / 2, box.getList("size", 6).getDouble(2), 1e-9);
        assertEquals(-2.32559D / 2, box.getList("center", 6).getDouble(2), 1e-9);

        WeaponCapability unarmed = W.type(wraps, "hand_to_hand");
        W.hold(wraps);
        assertEquals(CapabilityItem.Styles.ONE_HAND, unarmed.getStyle(W.patch));
        assertEquals(AssembledWeapons.unarmedCombo(true), unarmed.getAutoAttackMotion(W.patch));
        // Ours replace a preset of the same name; the mod's changes reach its types and no other weapon.
        var presets = new HashMap<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>>();
        ResourceLocation fist = ResourceLocation.fromNamespaceAndPath("er_animations", "fist");
        Function<Item, WeaponCapability.Builder> theirs = item -> WeaponCapability.builder();
        presets.put(fist, theirs);
        ERWeapons.apply(presets);
        assertNotSame(theirs, presets.get(fist));
        Item foreign = new Item(new Item.Properties());
        EpicFightCapabilities.setItemCapability(foreign, WeaponCapability.builder().build());
        assertFalse(ERWeapons.allowsWeaponChanges(new ItemStack(foreign)));
        assertTrue(ERWeapons.allowsWeaponChanges(new ItemStack(wraps)));
    }

    @Test
    void moveSelectionEntersAtAutoTwoAndFallsBackFromHeavyTwoToHeavyOne() {
        Item wraps = ERItems.HANDWRAPS.get(), ball = ERItems.IRON_BALL.get(), greataxe = ERItems.GREATAXE.get();
        W.type(wraps, "hand_to_hand");
        W.type(ball, "fist");
        W.type(greataxe, "greataxe");
        W.type(ERItems.ARMAMENTS_GIANT_CRUSHER.get(), "colossal_weapon");
        // A running light's chain start enters the combo at Auto 2 where the style has one, else at Auto 1.
        W.hold(wraps).play(AssembledWeapons.select(W.patch, "Running Light"), 10);
        assertEquals(1, counter());
        W.hold(ball).play(AssembledWeapons.select(W.patch, "Running Light"), 10);
        assertEquals(0, counter());
        // Heavy 2 falls back to Heavy 1, bare-handed and armed.
        W.hold(null);
        assertSame(move("hand_to_hand/onehanded/heavy_1_charged"), AssembledWeapons.select(W.patch, "Heavy 2 (Charged)"));
        W.hold(ERItems.ARMAMENTS_GIANT_CRUSHER.get());
        assertSame(move("colossal_weapon/twohanded/heavy_1_charged"), AssembledWeapons.select(W.patch, "Heavy 2 (Charged)"));
        // A greataxe type swings the greatsword heavies of its grip.
        W.hold(greataxe);
        assertSame(GreatswordAnimations.OH_SECOND_HEAVY_ATTACK, AssembledWeapons.select(W.patch, "Heavy 2 (Charged)"));
    }

    @Test
    void chargeHoldReleasedLateResumesTheReleaseAtItsHeldLead() {
        W.hold(null);
        var hold = AssembledWeapons.chargeHold(W.patch, true);
        var release = AssembledWeapons.select(W.patch, "Heavy 1 (Charged)");
        assertSame(move("hand_to_hand/onehanded/heavy_1_charged_hold"), hold);
        W.play(AssembledWeapons.chargeHold(W.patch, false), 6);
        var player = W.patch.getServerAnimator().animationPlayer;
        assertEquals(0F, AssembledWeapons.releaseLink(release, 15));
        float transitionTime = AssembledWeapons.releaseLink(release, 16);
        assertEquals(-0.1F, transitionTime, 1e-6);
        // As the release mixins do: the link out of the hold is set, then the release goes on on the same player.
        LinkAnimation link = new LinkAnimation();
        release.get().setLinkAnimation(player.getAnimation(), new Pose(), true, transitionTime, W.patch, link);
        assertTrue(AssembledWeapons.continueChargedRelease(release, transitionTime, link, player, W.patch));
        assertSame(release, player.getAnimation());
        assertEquals(0.1F, player.getElapsedTime(), 1e-6);
        // A link that does not come out of the hold is left to Epic Fight.
        release.get().setLinkAnimation(release, new Pose(), true, transitionTime, W.patch, link);
        assertFalse(AssembledWeapons.continueChargedRelease(release, transitionTime, link, player, W.patch));
    }

    @Test
    void chargeRaisesDamageAndImpactByTierAndPoiseTierFollowsTheType() {
        W.hold(null);
        var heavy = AssembledWeapons.select(W.patch, "Heavy 1 (Charged)");
        var auto = AssembledWeapons.select(W.patch, "Auto 1");
        // Damage ×1.15 from 8 charge ticks and ×1.3 from 12, impact ×1.8 from 8; a move that does not scale ignores them.
        assertHit(heavy, 7, 1.4F, 1.3F);
        assertHit(heavy, 8, 1.61F, 2.34F);
        assertHit(heavy, 12, 1.82F, 2.34F);
        assertHit(auto, 12, 1.0F, 1.0F);
        Item crusher = ERItems.ARMAMENTS_GIANT_CRUSHER.get(), wraps = ERItems.HANDWRAPS.get();
        W.type(crusher, "colossal_weapon");
        W.type(wraps, "hand_to_hand");
        assertEquals("COLOSSAL", AssembledWeapons.poiseTier(crusher));
        assertNull(AssembledWeapons.poiseTier(wraps));
        assertNull(AssembledWeapons.poiseTier(ERItems.CLAYMORE.get()));
    }

    static void assertHit(AnimationAccessor<? extends AttackAnimation> move, int ticks, float damage, float impact) {
        W.charged(move, ticks);
        EpicFightDamageSource hit = move.get().getEpicFightDamageSource(
                new EpicFightDamageSource(W.player.damageSources().playerAttack(W.player)), W.patch, null, move.get().phases[0]);
        assertEquals(damage, hit.getDamageModifier().getTotalValue(1F), 1e-5, move + " " + ticks);
        assertEquals(impact, hit.getImpactModifier().getTotalValue(1F), 1e-5, move + " " + ticks);
    }
}
