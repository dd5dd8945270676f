/*
 * Builds tachi charge holds, jump attacks and air heavies through the shared factories. Each
 * charge hold loops with movement locked, living-motion updates and combos off, and turning left
 * free. The jump attacks and air heavies are marked airborne and take the katana trail on the
 * client.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Tachi charge holds and jump attacks; built by GreatswordAnimations.register, null until then.
 */
public final class TachiAnimations {
    private static final String PATH = "biped/tachi/";

    /**
     * Looping holds with no attack phases; ground heavies released from them are held elsewhere.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_AIR_HEAVY;

    private TachiAnimations() {}

    static void build(AnimationManager.AnimationBuilder builder) {
        HEAVY_CHARGE = GreatswordAnimations.charge(builder, PATH + "heavy_charge");
        SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "second_heavy_charge");
        OH_HEAVY_CHARGE = GreatswordAnimations.charge(builder, PATH + "onehanded_heavy_charge");
        OH_SECOND_CHARGE = GreatswordAnimations.charge(builder, PATH + "onehanded_second_heavy_charge");
        // A combo clip, so no visual window is pinned. Total 0.85 and hits 0.25 to 0.4 give
        // recovery at 0.55.
        JUMP = GreatswordAnimations.combo(builder, PATH + "jump_attack", true, 0.85F, GreatswordTrails::addKatana, 0.25F, 0.4F);
        OH_JUMP = GreatswordAnimations.combo(builder, PATH + "onehanded_jump_attack", true, 0.8F, GreatswordTrails::addKatana, 0.25F, 0.38F);
        // The false chargeable flag means these air heavies cannot be held charged.
        AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "air_heavy", false, true, 1.0F, GreatswordTrails::addKatana, 0.3F, 0.48F);
        OH_AIR_HEAVY = GreatswordAnimations.heavy(builder, PATH + "onehanded_air_heavy", false, true, 0.95F, GreatswordTrails::addKatana, 0.3F, 0.45F);
    }
}
