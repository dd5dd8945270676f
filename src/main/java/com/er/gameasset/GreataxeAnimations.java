/*
 * Builds the greataxe attack clips through the shared heavy and combo factories of
 * GreatswordAnimations, keeping each accessor in a public static field. Every clip here has one
 * {start, end} hit pair, so phases gives it a single phase running from 0 to the clip's total
 * length. The heavy factory also pins a visual window that starts 0.05 s before the hit. Clips
 * built with air true are added to the shared air set, so isAirClip reports them afterwards.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;

/**
 * Greataxe heavies, air heavies and powerstance clips; built by GreatswordAnimations.register,
 * null until then.
 */
public final class GreataxeAnimations {
    private static final String PATH = "biped/greataxe/";

    /**
     * Ground heavies: chargeable, not airborne, and given the lingering trail on the client.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> SECOND_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_SECOND_HEAVY_ATTACK;
    /**
     * Air heavies: not chargeable, marked airborne, and given the plain trail.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;
    /**
     * Combo swings get no visual window. Their single DUAL phase strikes with Tool_R and Tool_L
     * under the main hand.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_SNEAK_ATTACK;

    private GreataxeAnimations() {}

    /**
     * Must run inside the er_animations builder callback, because each heavy or combo call asks
     * that builder for its next accessor. Example, HEAVY_ATTACK: total 1.35 and hits 0.4 to 0.6
     * give a phase from 0 to 1.35, with recovery at min(1.35, 0.6 + 0.15) = 0.75 and a visual
     * window from 0.35 to 0.6.
     */
    static void build(AnimationManager.AnimationBuilder builder) {
        HEAVY_ATTACK = GreatswordAnimations.heavy(builder, PATH + "heavy_attack", true, false, 1.35F, GreatswordTrails::addLingering, 0.4F, 0.6F);
        SECOND_HEAVY_ATTACK = GreatswordAnimations.heavy(builder, PATH + "second_heavy_attack", true, false, 1.3F, GreatswordTrails::addLingering, 0.35F, 0.55F);
        OH_HEAVY_ATTACK = GreatswordAnimations.heavy(builder, PATH + "onehanded_heavy_attack", true, false, 1.25F, GreatswordTrails::addLingering, 0.35F, 0.52F);
        OH_SECOND_HEAVY_ATTACK = GreatswordAnimations.heavy(builder, PATH + "onehanded_second_heavy_attack", true, false, 1.2F, GreatswordTrails::addLingering, 0.32F, 0.5F);
        AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "air_heavy", false, true, 1.15F, GreatswordTrails::add, 0.38F, 0.58F);
        OH_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_air_heavy", false, true, 1.05F, GreatswordTrails::add, 0.33F, 0.52F);
        // Powerstance swings strike with both axes at once.
        PS_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_air_heavy", false, true, 1.2F, GreatswordAnimations.DUAL, 0.38F, 0.58F);
        // This clip passes air false, unlike PS_AIR_HEAVY, so isAirClip stays false for it.
        PS_RUN_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_run_heavy", false, false, 1.2F, GreatswordAnimations.DUAL, 0.33F, 0.52F);
        PS_AUTO1 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto1", false, 1.05F, GreatswordAnimations.DUAL, 0.28F, 0.43F);
        PS_AUTO2 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto2", false, 1.05F, GreatswordAnimations.DUAL, 0.28F, 0.43F);
        PS_AUTO3 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto3", false, 1.15F, GreatswordAnimations.DUAL, 0.33F, 0.5F);
        PS_SNEAK_ATTACK = GreatswordAnimations.combo(builder, PATH + "powerstance_sneak_attack", false, 1.05F, GreatswordAnimations.DUAL, 0.28F, 0.43F);
    }
}
