/*
 * Intercepts ClientAnimator.getLivingMotion at its head for walk, chase and run. When
 * RangedClientAnimations says the animated entity uses the ranged gait, the assembled base gait
 * replaces the vanilla lookup, which then never runs. Any other motion or entity, or a null gait,
 * falls through to the normal lookup.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;
import com.er.ranged.RangedClientAnimations;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

/**
 * Resolves the walk, chase and run motions to the assembled ranged base gait for entities
 * that use it.
 */
@Mixin(value = ClientAnimator.class, remap = false)
abstract class RangedGaitMixin {
    @Inject(method = "getLivingMotion", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$rangedBaseWalk(LivingMotion motion,
                                   CallbackInfoReturnable<AssetAccessor<? extends StaticAnimation>> result) {
        if (motion != LivingMotions.WALK && motion != LivingMotions.CHASE
                && motion != LivingMotions.RUN) {
            return;
        }
        LivingEntity entity = ((ClientAnimator) (Object) this).getEntityPatch().getOriginal();
        if (!RangedClientAnimations.usesRangedGait(entity)) {
            return;
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> gait =
                AssembledWeapons.rangedBaseGait(motion == LivingMotions.RUN);
        // A null gait leaves the result unset, so vanilla resolves the motion.
        if (gait != null) {
            result.setReturnValue(gait);
        }
    }
}
