/*
 * Builds the katana locomotion clips, in two-handed and one-handed forms, and three air heavies,
 * all through GreatswordAnimations' shared factories. Walk, run and sneak walk are
 * MovementAnimation clips. Falls and sneak idles are looping static clips. Jumps and landings play
 * once. Each static clip here blends in over 0.15 s. The air heavies are not chargeable, are
 * marked airborne when built, and get katana trails only on the client.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Katana locomotion and air heavies; built by GreatswordAnimations.register, null until then.
 */
public final class KatanaAnimations {
    private static final String PATH = "biped/katana/";

    /**
     * Two-handed locomotion built from katana_twohanded_ paths; the OH_ fields below are the
     * matching katana_onehanded_ clips.
     */
    public static AnimationManager.AnimationAccessor<MovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> LANDING;
    public static AnimationManager.AnimationAccessor<MovementAnimation> SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_LANDING;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE;
    /**
     * Air heavies; the visual window of each is pinned from 0.05 s before its hit to the hit's
     * end.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_AIR_HEAVY;

    private KatanaAnimations() {}

    /**
     * The jump paths are the ones AssembledWeapons.build gives an instant variant.
     */
    static void build(AnimationManager.AnimationBuilder builder) {
        WALK = GreatswordAnimations.move(builder, PATH + "katana_twohanded_walk");
        RUN = GreatswordAnimations.move(builder, PATH + "katana_twohanded_run");
        JUMP_MOTION = GreatswordAnimations.once(builder, PATH + "katana_twohanded_jump");
        FALL = GreatswordAnimations.loop(builder, PATH + "katana_twohanded_fall");
        LANDING = GreatswordAnimations.once(builder, PATH + "katana_twohanded_landing");
        SNEAK_WALK = GreatswordAnimations.move(builder, PATH + "katana_twohanded_sneak");
        SNEAK_IDLE = GreatswordAnimations.loop(builder, PATH + "katana_twohanded_sneak_idle");
        OH_WALK = GreatswordAnimations.move(builder, PATH + "katana_onehanded_walk");
        OH_RUN = GreatswordAnimations.move(builder, PATH + "katana_onehanded_run");
        OH_JUMP_MOTION = GreatswordAnimations.once(builder, PATH + "katana_onehanded_jump");
        OH_FALL = GreatswordAnimations.loop(builder, PATH + "katana_onehanded_fall");
        OH_LANDING = GreatswordAnimations.once(builder, PATH + "katana_onehanded_landing");
        OH_SNEAK_WALK = GreatswordAnimations.move(builder, PATH + "katana_onehanded_sneak");
        OH_SNEAK_IDLE = GreatswordAnimations.loop(builder, PATH + "katana_onehanded_sneak_idle");
        // Total 0.95 and hits 0.3 to 0.45 give one main-hand phase on Tool_R from 0 to 0.95.
        // Recovery falls at min(0.95, 0.45 + 0.15) = 0.6, and the visual window runs 0.25 to 0.45.
        // The one-handed clip below shifts each of these by 0.05.
        AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "air_heavy", false, true, 0.95F, GreatswordTrails::addKatana, 0.3F, 0.45F);
        OH_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_air_heavy", false, true, 0.9F, GreatswordTrails::addKatana, 0.25F, 0.4F);
        // DUAL_KATANA with a single hit pair makes phases put Tool_R and Tool_L in one phase. On
        // the client, finish hands that same pair to the dual katana trail.
        PS_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_air_heavy", false, true, 1.0F, GreatswordAnimations.DUAL_KATANA, 0.3F, 0.45F);
    }
}
