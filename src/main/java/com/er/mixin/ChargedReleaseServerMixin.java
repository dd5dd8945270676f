/*
 * Server-side counterpart of the client Layer hook, on ServerAnimator.playAnimation(AssetAccessor,
 * float). It makes the same continueChargedRelease decision just before the link animation is put
 * on the player. On a true result it clears nextAnimation and skips the rest of the method.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

@Mixin(value = ServerAnimator.class, remap = false)
public abstract class ChargedReleaseServerMixin {

    @Shadow @Final private LinkAnimation linkAnimation;
    @Shadow @Final public AnimationPlayer animationPlayer;
    /**
     * Here nextAnimation is typed over DynamicAnimation rather than StaticAnimation, matching
     * ServerAnimator's own field.
     */
    @Shadow protected AssetAccessor<? extends DynamicAnimation> nextAnimation;

    @Inject(method = "playAnimation(Lyesman/epicfight/api/asset/AssetAccessor;F)V",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/api/animation/types/LinkAnimation;putOnPlayer(Lyesman/epicfight/api/animation/AnimationPlayer;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V"),
            cancellable = true, require = 1)
    private void er$continueCharge(AssetAccessor<? extends StaticAnimation> next,
                                   float transitionTime, CallbackInfo ci) {
        // This overload has no patch parameter, so the entity patch is fetched from the animator
        // itself through a cast via Object.
        if (AssembledWeapons.continueChargedRelease(next, transitionTime, linkAnimation,
                animationPlayer, ((ServerAnimator) (Object) this).getEntityPatch())) {
            nextAnimation = null;
            ci.cancel();
        }
    }
}
