package com.er.gameasset;

import com.er.client.GreatswordTrails;
import com.er.client.TrailOverrides;
import com.er.combat.GroundShatterPolicy;
import com.er.ranged.RangedAnimations;
import com.er.weapon.UniquePower;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.event.types.player.ComboCounterHandleEvent;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Greatsword clips, and the one animation builder of the er_animations namespace: register builds
 * every holder class's clips, the nightreign, assembled and ranged clips inside it. Every accessor
 * field stays null until register has run.
 */
public final class GreatswordAnimations {
    private static final String PATH = "biped/greatsword/";

    /** Sets the combo counter so the next light attack is Auto 1 or Auto 2. */
    public static final AnimationEvent.E0 ENTER_AT_AUTO1 = enterAt(0);
    public static final AnimationEvent.E0 ENTER_AT_AUTO2 = enterAt(1);

    public static AnimationManager.AnimationAccessor<StaticAnimation> HOLD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HOLD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GUARD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_JUMP;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_LANDING;
    public static AnimationManager.AnimationAccessor<MovementAnimation> GREATSWORD_SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_LANDING;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE;
    /** Two-tick stand-in for the two-handed living jump (biped/greatsword/jump). */
    public static AnimationManager.AnimationAccessor<StaticAnimation> JUMP_LIVING_INSTANT;

    public static AnimationManager.AnimationAccessor<StaticAnimation> HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> SECOND_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_SECOND_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;

    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;

    /** Clips played in the air, marked by airborne as they are built. */
    private static final Set<StaticAnimation> AIR_CLIPS = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    private GreatswordAnimations() {}

    /**
     * Epic Fight allows one builder per namespace, so every er_animations clip is built here.
     * The holder classes come first; AssembledWeapons.build reads nothing of theirs while it
     * builds, but configure later reads both.
     */
    public static void register(AnimationManager.AnimationRegistryEvent event) {
        event.newBuilder("er_animations", builder -> {
            build(builder);
            KatanaAnimations.build(builder);
            SwordAnimations.build(builder);
            TachiAnimations.build(builder);
            ThrustAnimations.build(builder);
            GreataxeAnimations.build(builder);
            ColossalGreatswordAnimations.build(builder);
            WeaponArtAnimations.build(builder);
            // The Colossus Slayer strike's trail takes its power's colour.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                int gold = UniquePower.COLOSSUS.color();
                TrailOverrides.register(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE, (gold >> 16 & 255) / 255F, (gold >> 8 & 255) / 255F, (gold & 255) / 255F);
            }
            NightreignAnimations.build(builder);
            AssembledWeapons.build(builder, Armatures.BIPED.get());
            RangedAnimations.build(builder);
        });
    }

    private static void build(AnimationManager.AnimationBuilder builder) {
        HOLD = loop(builder, PATH + "greatsword_hold");
        OH_HOLD = loop(builder, PATH + "greatsword_onehanded_hold");
        GUARD = loop(builder, PATH + "greatsword_guard");
        WALK = move(builder, PATH + "greatsword_walk");
        RUN = move(builder, PATH + "greatsword_run");
        GREATSWORD_JUMP = once(builder, PATH + "jump");
        JUMP_LIVING_INSTANT = builder.nextAccessor(PATH + "jump_instant", a -> new StaticAnimation(0.1F, false, a, Armatures.BIPED));
        GREATSWORD_FALL = loop(builder, PATH + "greatsword_fall");
        GREATSWORD_LANDING = once(builder, PATH + "greatsword_landing");
        GREATSWORD_SNEAK_WALK = move(builder, PATH + "greatsword_sneak");
        GREATSWORD_SNEAK_IDLE = loop(builder, PATH + "greatsword_sneak_idle");
        OH_WALK = move(builder, PATH + "greatsword_onehanded_walk");
        OH_RUN = move(builder, PATH + "greatsword_onehanded_run");
        OH_JUMP_MOTION = once(builder, PATH + "greatsword_onehanded_jump");
        OH_FALL = loop(builder, PATH + "greatsword_onehanded_fall");
        OH_LANDING = once(builder, PATH + "greatsword_onehanded_landing");
        OH_SNEAK_WALK = move(builder, PATH + "greatsword_onehanded_sneak");
        OH_SNEAK_IDLE = loop(builder, PATH + "greatsword_onehanded_sneak_idle");

        HEAVY_CHARGE = charge(builder, PATH + "heavy_charge");
        SECOND_CHARGE = charge(builder, PATH + "second_heavy_charge");
        OH_HEAVY_CHARGE = charge(builder, PATH + "onehanded_heavy_charge");
        OH_SECOND_CHARGE = charge(builder, PATH + "onehanded_second_heavy_charge");
        HEAVY_ATTACK = heavy(builder, PATH + "heavy_attack", true, false, 1.3F, GreatswordTrails::addLingering, 0.35F, 0.55F);
        SECOND_HEAVY_ATTACK = heavy(builder, PATH + "second_heavy_attack", true, false, 1.25F, GreatswordTrails::addLingering, 0.3F, 0.5F);
        OH_HEAVY_ATTACK = heavy(builder, PATH + "onehanded_heavy_attack", true, false, 1.2F, GreatswordTrails::addLingering, 0.3F, 0.5F);
        OH_SECOND_HEAVY_ATTACK = heavy(builder, PATH + "onehanded_second_heavy_attack", true, false, 1.15F, GreatswordTrails::addLingering, 0.3F, 0.45F);
        AIR_HEAVY = heavy(builder, PATH + "air_heavy", false, true, 1.1F, GreatswordTrails::add, 0.35F, 0.55F);
        OH_AIR_HEAVY = heavy(builder, PATH + "onehanded_air_heavy", false, true, 1.0F, GreatswordTrails::add, 0.3F, 0.5F);
        JUMP = combo(builder, PATH + "jump_attack", true, 0.95F, GreatswordTrails::add, 0.3F, 0.45F);
        OH_JUMP = combo(builder, PATH + "onehanded_jump_attack", true, 0.9F, GreatswordTrails::add, 0.25F, 0.4F);

        // Powerstance swings strike with both blades at once.
        PS_AUTO1 = combo(builder, PATH + "powerstance_auto1", false, 1.0F, DUAL, 0.25F, 0.4F);
        PS_AUTO2 = combo(builder, PATH + "powerstance_auto2", false, 1.0F, DUAL, 0.25F, 0.4F);
        PS_AUTO3 = combo(builder, PATH + "powerstance_auto3", false, 1.1F, DUAL, 0.3F, 0.45F);
        PS_SNEAK_ATTACK = combo(builder, PATH + "powerstance_sneak_attack", false, 1.0F, DUAL, 0.25F, 0.4F);
        PS_AIR_HEAVY = heavy(builder, PATH + "powerstance_air_heavy", false, true, 1.2F, DUAL, 0.35F, 0.55F);
        PS_RUN_HEAVY = heavy(builder, PATH + "powerstance_run_heavy", false, false, 1.2F, DUAL, 0.3F, 0.5F);
    }

    /** Adds a trail from start to end to a clip. */
    interface Trail {
        void add(StaticAnimation animation, float start, float end);
    }

    /** Trails of swings that strike with both blades at once; their single phase takes both tool joints. */
    static final Trail DUAL = GreatswordTrails::addDual, DUAL_KATANA = GreatswordTrails::addDualKatana;

    static AnimationManager.AnimationAccessor<StaticAnimation> loop(AnimationManager.AnimationBuilder builder, String path) {
        return builder.nextAccessor(path, a -> new StaticAnimation(0.15F, true, a, Armatures.BIPED));
    }

    static AnimationManager.AnimationAccessor<StaticAnimation> once(AnimationManager.AnimationBuilder builder, String path) {
        return builder.nextAccessor(path, a -> new StaticAnimation(0.15F, false, a, Armatures.BIPED));
    }

    static AnimationManager.AnimationAccessor<MovementAnimation> move(AnimationManager.AnimationBuilder builder, String path) {
        return builder.nextAccessor(path, a -> new MovementAnimation(true, a, Armatures.BIPED));
    }

    /**
     * A looping charge hold: movement locked, no living-motion updates and no combos for as long
     * as it plays, while the wielder may still turn to aim.
     */
    static AnimationManager.AnimationAccessor<StaticAnimation> charge(AnimationManager.AnimationBuilder builder, String path) {
        return builder.nextAccessor(path, a -> {
            StaticAnimation hold = new StaticAnimation(0.15F, true, a, Armatures.BIPED);
            hold.newTimePair(0F, Float.MAX_VALUE).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false).addStateRemoveOld(EntityState.INACTION, true).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
            aimThenCommit(hold);
            return hold;
        });
    }

    /**
     * A combo swing. hits holds {start, end} pairs: one pair swings the main hand on Tool_R and
     * takes the given trail; two pairs swing the main hand and then the off hand on Tool_L, each
     * with its own trail.
     */
    static AnimationManager.AnimationAccessor<ComboAttackAnimation> combo(AnimationManager.AnimationBuilder builder, String path, boolean air, float total, Trail trail, float... hits) {
        return builder.nextAccessor(path, a -> finish(new ComboAttackAnimation(0.15F, a, Armatures.BIPED, phases(total, trail, hits)), air, trail, hits));
    }

    /**
     * A heavy swing, laid out as combo. Its visual window runs from the trail's lead-in to the end
     * of the last hit.
     */
    static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> heavy(AnimationManager.AnimationBuilder builder, String path, boolean chargeable, boolean air, float total, Trail trail, float... hits) {
        return builder.nextAccessor(path, a -> {
            ChargedHeavyAttackAnimation animation = finish(new ChargedHeavyAttackAnimation(0.2F, a, chargeable, phases(total, trail, hits)), air, trail, hits);
            VisualWindow.pin(animation, Math.max(0F, hits[0] - 0.05F), hits[hits.length - 1]);
            return animation;
        });
    }

    /**
     * Phase bounds sit halfway between neighbouring hits; the first starts at 0 and the last ends
     * at total. Recovery is 0.15 s after the hit, never past the phase end. A single hit of both
     * blades strikes with Tool_R and Tool_L at once.
     */
    private static AttackAnimation.Phase[] phases(float total, Trail trail, float... hits) {
        boolean bothBlades = trail == DUAL || trail == DUAL_KATANA;
        HumanoidArmature biped = Armatures.BIPED.get();
        AttackAnimation.Phase[] phases = new AttackAnimation.Phase[hits.length / 2];
        for (int i = 0; i < phases.length; i++) {
            float start = hits[2 * i], end = hits[2 * i + 1];
            float begin = i == 0 ? 0F : (hits[2 * i - 1] + start) * 0.5F;
            float next = i + 1 == phases.length ? total : (end + hits[2 * i + 2]) * 0.5F;
            boolean main = i % 2 == 0;
            float recovery = Math.min(next, end + 0.15F);
            phases[i] = bothBlades && phases.length == 1
                    ? new AttackAnimation.Phase(begin, start, start, end, recovery, next, InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair(biped.toolR, null), new AttackAnimation.JointColliderPair(biped.toolL, null))
                    : new AttackAnimation.Phase(begin, start, start, end, recovery, next, main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, main ? biped.toolR : biped.toolL, null);
        }
        return phases;
    }

    /** Trails are a client property, so a dedicated server never binds them. */
    private static <A extends AttackAnimation> A finish(A animation, boolean air, Trail trail, float... hits) {
        if (air) airborne(animation);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            if (hits.length >= 4) GreatswordTrails.addKatanaPerPhase(animation, InteractionHand.MAIN_HAND, hits[0], hits[1], InteractionHand.OFF_HAND, hits[2], hits[3]);
            else if (trail != null) trail.add(animation, hits[0], hits[1]);
        }
        return animation;
    }

    /** Marks a clip as one played in the air. */
    static void airborne(StaticAnimation animation) {
        AIR_CLIPS.add(animation);
    }

    /** Whether the clip was marked airborne when it was built. */
    public static boolean isAirClip(StaticAnimation animation) {
        return AIR_CLIPS.contains(animation);
    }

    /**
     * The wielder may turn freely while the hold plays (aim); the attack released from it locks
     * turning as attacks do (commit).
     */
    static void aimThenCommit(StaticAnimation hold) {
        hold.newTimePair(0F, Float.MAX_VALUE).addStateRemoveOld(EntityState.TURNING_LOCKED, false);
    }

    /**
     * A ground shatter centred on the block ahead of and beside the wielder's feet: ahead along
     * its facing, right to its right, both in blocks. Example: facing +z at x 10.3, z 4, ahead 1.2
     * and right 0 give the block centre x 10.5, z 5.5.
     */
    static AnimationEvent.E0 shatterFromWielder(double right, double ahead) {
        return (patch, animation, params) -> {
            LivingEntity entity = patch.getOriginal();
            if (!GroundShatterPolicy.allowAuthored(entity)) return;
            double yaw = Math.toRadians(entity.getYRot());
            Vec3 forward = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
            Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);
            Vec3 target = entity.position().add(forward.scale(ahead)).add(side.scale(right));
            emitGroundShatter(entity, new Vec3(Math.floor(target.x) + 0.5D, entity.getY() - 0.5D, Math.floor(target.z) + 0.5D), 1.2D);
        };
    }

    /** Fractures the ground in a circle around centre, with its sound and particles. */
    public static void emitGroundShatter(LivingEntity entity, Vec3 centre, double radius) {
        LevelUtil.circleSlamFracture(entity, entity.level(), centre, radius);
    }

    /** Only a server player's combo skill holds a counter; anything else is left alone. */
    private static AnimationEvent.E0 enterAt(int counter) {
        return (patch, animation, params) -> {
            if (!(patch instanceof ServerPlayerPatch player)) return;
            SkillContainer combo = player.getSkill(SkillSlots.COMBO_ATTACKS);
            if (combo != null) ComboAttacks.setComboCounterWithEvent(ComboCounterHandleEvent.Causal.ANOTHER_ACTION_ANIMATION, player, combo, animation, counter);
        };
    }
}
