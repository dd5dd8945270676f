package com.er.weapon;

import com.er.gameasset.ChargedHeavyAttackAnimation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * The mod's own heavy attacks, the {@link ChargedHeavyAttackAnimation} clips. Assembled heavies are
 * tracked by {@link com.er.gameasset.AssembledWeapons} instead.
 */
public final class HeavyAttacks {
    private HeavyAttacks() {}

    public static boolean is(AssetAccessor<? extends StaticAnimation> animation) {
        return animation != null && animation.get() instanceof ChargedHeavyAttackAnimation;
    }

    /** A heavy released without a charge hold, such as an air or running heavy. */
    public static boolean isInstant(AssetAccessor<? extends StaticAnimation> animation) {
        return animation != null && animation.get() instanceof ChargedHeavyAttackAnimation heavy
                && !heavy.isChargeable();
    }

    /**
     * The heavy the animator is playing, or null when its current animation is not a heavy or has
     * ended. During a link into a heavy, the heavy already counts.
     */
    @SuppressWarnings("unchecked")
    public static AssetAccessor<? extends AttackAnimation> playing(Animator animator) {
        AnimationPlayer player = animator.getPlayerFor(null);
        if (player == null || player.isEnd()) return null;
        AssetAccessor<? extends StaticAnimation> animation = player.getRealAnimation();
        return is(animation) ? (AssetAccessor<? extends AttackAnimation>) animation : null;
    }
}
