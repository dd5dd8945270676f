/*
 * Client-side Layer hook in playAnimation, placed just before the link animation is put on the
 * layer's AnimationPlayer. AssembledWeapons.continueChargedRelease receives the next animation,
 * the transition time, the link animation, the player and the patch. When it returns true, the
 * pending nextAnimation is cleared and the rest of playAnimation, including putOnPlayer, is
 * skipped. ChargedReleaseServerMixin applies the same check to ServerAnimator.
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
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = Layer.class, remap = false)
public abstract class ChargedReleaseClientMixin {

    /**
     * The link animation and player are passed to continueChargedRelease; nextAnimation is the one
     * shadow that is not final, because it is cleared below.
     */
    @Shadow @Final protected LinkAnimation linkAnimation;
    @Shadow @Final public AnimationPlayer animationPlayer;
    @Shadow protected AssetAccessor<? extends StaticAnimation> nextAnimation;

    @Inject(method = "playAnimation(Lyesman/epicfight/api/asset/AssetAccessor;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;F)V",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/api/animation/types/LinkAnimation;putOnPlayer(Lyesman/epicfight/api/animation/AnimationPlayer;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V"),
            cancellable = true, require = 1)
    private void er$continueCharge(AssetAccessor<? extends StaticAnimation> next,
                                   LivingEntityPatch<?> entityPatch, float transitionTime,
                                   CallbackInfo ci) {
        // At this injection point, everything in playAnimation before putOnPlayer has already run;
        // only the remainder is skipped on a true result.
        if (AssembledWeapons.continueChargedRelease(next,
                transitionTime, linkAnimation, animationPlayer, entityPatch)) {
            // Cleared before cancelling, so the layer does not keep a pending animation after the
            // skipped code would have dealt with it.
            nextAnimation = null;
            ci.cancel();
        }
    }
}
