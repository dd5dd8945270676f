/*
 * Builds charged thrusts, six charge holds and six chargeable heavies, for the two-handed claymore
 * and for the two-handed and one-handed katana. The holds come from GreatswordAnimations.charge,
 * loop with movement locked, and leave turning free. The thrusts come from heavy with chargeable
 * true and air false, so none is marked airborne. Each thrust has one hit pair, which gives a
 * single main-hand phase on Tool_R and a visual window from 0.05 s before the hit.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Charged thrusts, each with its charge hold: the claymore thrusts two-handed, the katana thrusts
 * two-handed and one-handed. Built by GreatswordAnimations.register, null until then.
 */
public final class ThrustAnimations {
    private static final String PATH = "biped/thrust/";

    /**
     * Charge holds, a first and a second for each thrust family.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> CLAYMORE_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CLAYMORE_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_OH_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_OH_SECOND_CHARGE;
    /**
     * Thrusts, laid out in the same family order as the holds above.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> CLAYMORE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> CLAYMORE_SECOND;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> KATANA;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> KATANA_SECOND;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> KATANA_OH;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> KATANA_OH_SECOND;

    private ThrustAnimations() {}

    static void build(AnimationManager.AnimationBuilder builder) {
        CLAYMORE_CHARGE = GreatswordAnimations.charge(builder, PATH + "claymore_charge");
        CLAYMORE_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "claymore_second_charge");
        KATANA_CHARGE = GreatswordAnimations.charge(builder, PATH + "katana_charge");
        KATANA_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "katana_second_charge");
        KATANA_OH_CHARGE = GreatswordAnimations.charge(builder, PATH + "katana_onehanded_charge");
        KATANA_OH_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "katana_onehanded_second_charge");
        // Example: total 1.2 and hits 0.3 to 0.45 give recovery at 0.6, a phase ending at 1.2 and
        // a visual window from 0.25 to 0.45. Claymore thrusts take the plain trail, and katana
        // thrusts the katana one.
        CLAYMORE = GreatswordAnimations.heavy(builder, PATH + "claymore", true, false, 1.2F, GreatswordTrails::add, 0.3F, 0.45F);
        CLAYMORE_SECOND = GreatswordAnimations.heavy(builder, PATH + "claymore_second", true, false, 1.2F, GreatswordTrails::add, 0.3F, 0.45F);
        KATANA = GreatswordAnimations.heavy(builder, PATH + "katana", true, false, 1.0F, GreatswordTrails::addKatana, 0.25F, 0.38F);
        KATANA_SECOND = GreatswordAnimations.heavy(builder, PATH + "katana_second", true, false, 1.0F, GreatswordTrails::addKatana, 0.25F, 0.38F);
        // The one-handed katana thrusts run 0.95 s. Contact ending at 0.36 puts recovery at 0.51,
        // and KATANA_OH_SECOND's end at 0.4 puts it at 0.55.
        KATANA_OH = GreatswordAnimations.heavy(builder, PATH + "katana_onehanded", true, false, 0.95F, GreatswordTrails::addKatana, 0.25F, 0.36F);
        KATANA_OH_SECOND = GreatswordAnimations.heavy(builder, PATH + "katana_onehanded_second", true, false, 0.95F, GreatswordTrails::addKatana, 0.25F, 0.4F);
    }
}
