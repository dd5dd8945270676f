/*
 * Registers the colossal greatsword clips through the shared GreatswordAnimations helpers and
 * publishes each one as a static accessor. build runs with Epic Fight's animation builder and
 * fills every field: first the six charge-hold clips, then the two-handed, one-handed and
 * powerstance swings. Each swing takes a path under PATH, a trail callback and tuning numbers that
 * go straight to the helpers. Until build runs, every field is null, so nothing may read them
 * before registration.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Colossal greatsword moveset: two-handed, one-handed (OH_) and powerstance (PS_) swings, the
 * charged thrusts and the Carian piercer with their charge holds. Built by
 * GreatswordAnimations.register, null until then.
 */
public final class ColossalGreatswordAnimations {
    /**
     * Prefix of every clip path; PATH + "auto1", for example, gives
     * biped/colossal_greatsword/auto1.
     */
    private static final String PATH = "biped/colossal_greatsword/";

    /**
     * Charge-hold clips are typed as plain StaticAnimation, not as an attack type, so they carry
     * no hit of their own.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CARIAN_PIERCER_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CARIAN_PIERCER_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SNEAK_ATTACK;
    /**
     * Heavies are ChargedHeavyAttackAnimation, so a chargeable clip scales its hit by the synced
     * charging ticks; a clip that is not chargeable always deals its plain damage.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> THRUST;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_THRUST;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> CARIAN_PIERCER;

    private ColossalGreatswordAnimations() {}

    /**
     * Package-private; each call assigns every field again from the helpers' results.
     */
    static void build(AnimationManager.AnimationBuilder builder) {
        // Charge clips are built first and take only a builder and a path.
        CHARGE = GreatswordAnimations.charge(builder, PATH + "charge");
        SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "second_charge");
        OH_CHARGE = GreatswordAnimations.charge(builder, PATH + "onehanded_charge");
        OH_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "onehanded_second_charge");
        CARIAN_PIERCER_CHARGE = GreatswordAnimations.charge(builder, PATH + "carian_piercer_charge");
        CARIAN_PIERCER_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "carian_piercer_second_charge");

        // The numbers pass unchanged to GreatswordAnimations.combo. The third auto carries larger
        // values in all three numeric slots (1.25, 0.4 and 0.58 against 1.1, 0.35 and 0.5), and
        // the same pattern holds in the one-handed and powerstance sets.
        AUTO1 = GreatswordAnimations.combo(builder, PATH + "auto1", false, 1.1F, GreatswordTrails::add, 0.35F, 0.5F);
        AUTO2 = GreatswordAnimations.combo(builder, PATH + "auto2", false, 1.1F, GreatswordTrails::add, 0.35F, 0.5F);
        AUTO3 = GreatswordAnimations.combo(builder, PATH + "auto3", false, 1.25F, GreatswordTrails::add, 0.4F, 0.58F);
        DASH = GreatswordAnimations.combo(builder, PATH + "dash", false, 1.1F, GreatswordTrails::add, 0.3F, 0.48F);
        // The jump attacks are the only combos in the moveset that pass true in the flag slot.
        JUMP = GreatswordAnimations.combo(builder, PATH + "jump_attack", true, 1.05F, GreatswordTrails::add, 0.35F, 0.52F);
        SNEAK_ATTACK = GreatswordAnimations.combo(builder, PATH + "sneak_attack", false, 1.1F, GreatswordTrails::add, 0.35F, 0.5F);
        // Among the heavies, only the thrusts and the Carian piercer pass true in the first flag,
        // and only the air heavies pass true in the second. The run and air heavies use the
        // lingering trail.
        RUN_HEAVY = GreatswordAnimations.heavy(builder, PATH + "run_heavy", false, false, 1.3F, GreatswordTrails::addLingering, 0.38F, 0.58F);
        AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "air_heavy", false, true, 1.25F, GreatswordTrails::addLingering, 0.4F, 0.6F);
        // The thrusts draw the ordinary trail rather than the lingering one, unlike the Carian
        // piercer at the end.
        THRUST = GreatswordAnimations.heavy(builder, PATH + "thrust", true, false, 1.35F, GreatswordTrails::add, 0.4F, 0.55F);

        // The one-handed set repeats the two-handed clips under an onehanded_ prefix. None of its
        // numbers is higher than its two-handed match, and most are lower.
        OH_AUTO1 = GreatswordAnimations.combo(builder, PATH + "onehanded_auto1", false, 1.05F, GreatswordTrails::add, 0.33F, 0.48F);
        OH_AUTO2 = GreatswordAnimations.combo(builder, PATH + "onehanded_auto2", false, 1.05F, GreatswordTrails::add, 0.33F, 0.48F);
        OH_AUTO3 = GreatswordAnimations.combo(builder, PATH + "onehanded_auto3", false, 1.2F, GreatswordTrails::add, 0.38F, 0.55F);
        OH_DASH = GreatswordAnimations.combo(builder, PATH + "onehanded_dash", false, 1.05F, GreatswordTrails::add, 0.3F, 0.45F);
        OH_JUMP = GreatswordAnimations.combo(builder, PATH + "onehanded_jump_attack", true, 1.0F, GreatswordTrails::add, 0.33F, 0.5F);
        OH_SNEAK_ATTACK = GreatswordAnimations.combo(builder, PATH + "onehanded_sneak_attack", false, 1.05F, GreatswordTrails::add, 0.33F, 0.48F);
        OH_RUN_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_run_heavy", false, false, 1.25F, GreatswordTrails::addLingering, 0.36F, 0.55F);
        OH_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_air_heavy", false, true, 1.2F, GreatswordTrails::addLingering, 0.38F, 0.57F);
        OH_THRUST = GreatswordAnimations.heavy(builder, PATH + "onehanded_thrust", true, false, 1.3F, GreatswordTrails::add, 0.38F, 0.52F);

        // Powerstance swings strike with both blades at once.
        PS_AUTO1 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto1", false, 1.15F, GreatswordAnimations.DUAL, 0.38F, 0.53F);
        // Powerstance has only three autos plus run and air heavies. Each one takes
        // GreatswordAnimations.DUAL in the trail slot instead of a GreatswordTrails method.
        PS_AUTO2 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto2", false, 1.15F, GreatswordAnimations.DUAL, 0.38F, 0.53F);
        PS_AUTO3 = GreatswordAnimations.combo(builder, PATH + "powerstance_auto3", false, 1.3F, GreatswordAnimations.DUAL, 0.42F, 0.6F);
        PS_RUN_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_run_heavy", false, false, 1.3F, GreatswordAnimations.DUAL, 0.38F, 0.58F);
        PS_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "powerstance_air_heavy", false, true, 1.3F, GreatswordAnimations.DUAL, 0.4F, 0.6F);
        // The Carian piercer has the highest first number in the moveset, 1.4, and pairs the
        // thrusts' flags with the lingering trail.
        CARIAN_PIERCER = GreatswordAnimations.heavy(builder, PATH + "carian_piercer", true, false, 1.4F, GreatswordTrails::addLingering, 0.42F, 0.6F);
    }
}
