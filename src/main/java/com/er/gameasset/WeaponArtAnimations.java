package com.er.gameasset;

import com.er.client.GreatswordTrails;

import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;

/**
 * Weapon-art clips of the mod's own weapons; every public static accessor here counts as a skill
 * move. Built by GreatswordAnimations.register, null until then.
 */
public final class WeaponArtAnimations {
    /**
     * The Colossus Slayer strike: one slow swing whose blade lands at 0.85 s, the time the growing
     * blade counts as fully charged.
     */
    public static AnimationManager.AnimationAccessor<AttackAnimation> COLOSSUS_SLAYER_STRIKE;

    private WeaponArtAnimations() {}

    static void build(AnimationManager.AnimationBuilder builder) {
        COLOSSUS_SLAYER_STRIKE = builder.nextAccessor("biped/greatsword/greatsword_colossus_slayer", a -> {
            AttackAnimation strike = new AttackAnimation(0.2F, a, Armatures.BIPED, new AttackAnimation.Phase(0F, 0.65F, 0.65F, 0.85F, 1.0F, 1.6F, InteractionHand.MAIN_HAND, Armatures.BIPED.get().toolR, null));
            if (FMLEnvironment.dist == Dist.CLIENT) GreatswordTrails.addLingering(strike, 0.65F, 0.85F);
            return strike;
        });
    }
}
