/*
 * Builds straight sword powerstance combos, powerstance heavies and two plain air heavies through
 * the shared factories. A clip with one hit pair becomes a single phase. A clip with four hit
 * values becomes a main-hand phase on Tool_R followed by an off-hand phase on Tool_L. On the
 * client those four-value clips take per-phase trails from their hit times, so the null trail
 * passed for them is never read.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;

/**
 * Straight sword powerstance and air clips; built by GreatswordAnimations.register, null until
 * then. PS_AUTO3 and PS_RUN_HEAVY are the two-phase swings, one hand after the other; the other
 * powerstance swings strike with both blades at once.
 */
public final class SwordAnimations {
    private static final String PATH = "biped/sword/";

    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO4;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;

    private SwordAnimations() {}

    static void build(AnimationManager.AnimationBuilder builder) {
        PS_AUTO1 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto1", false, 0.7F, GreatswordAnimations.DUAL, 0.15F, 0.28F);
        PS_AUTO2 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto2", false, 0.7F, GreatswordAnimations.DUAL, 0.15F, 0.28F);
        // Worked: phase one runs from 0 to (0.27 + 0.35) / 2 = 0.31, and its recovery, min(0.31,
        // 0.42), is capped at 0.31. Phase two runs from 0.31 to 0.9, with recovery at 0.47 + 0.15
        // = 0.62.
        PS_AUTO3 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto3", false, 0.9F, null, 0.15F, 0.27F, 0.35F, 0.47F);
        PS_AUTO4 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto4", false, 0.8F, GreatswordAnimations.DUAL, 0.2F, 0.34F);
        PS_SNEAK_ATTACK = GreatswordAnimations.combo(builder, PATH + "powerstance_sneak_attack", false, 0.8F, GreatswordAnimations.DUAL, 0.2F, 0.32F);
        PS_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_air_heavy", false, true, 0.95F, GreatswordAnimations.DUAL, 0.3F, 0.45F);
        // The phases split at (0.38 + 0.45) / 2 = 0.415, and the second recovers at 0.73. The
        // visual window spans 0.2, the first hit less 0.05, to 0.58, the end of the last hit.
        PS_RUN_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_run_heavy", false, false, 1.0F, null, 0.25F, 0.38F, 0.45F, 0.58F);
        AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "air_heavy", false, true, 0.9F, GreatswordTrails::add, 0.3F, 0.42F);
        OH_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_air_heavy", false, true, 0.85F, GreatswordTrails::add, 0.25F, 0.38F);
    }
}
