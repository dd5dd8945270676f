/*
 * Intercepts the mirroring step of the animator's pose computation. The choice is made on each
 * call from the base layer alone, so animations on other layers never switch it to the dodge form.
 */
package com.er.camera.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.PoseMirror;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

/**
 * While a dodge plays on the base layer, its pose is mirrored with PoseMirror.mirrorPose(pose, true);
 * every other animation is mirrored as usual.
 */
@Mixin(value = ClientAnimator.class, remap = false)
public abstract class DodgePoseMirrorMixin {

    /**
     * The descriptor selects the partial-tick getPose overload, and each matching mirrorPose call
     * inside it is wrapped.
     */
    @WrapOperation(
            method = "getPose(F)Lyesman/epicfight/api/animation/Pose;",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/PoseMirror;mirrorPose(Lyesman/epicfight/api/animation/Pose;)Lyesman/epicfight/api/animation/Pose;"))
    private Pose bk$keepDodgeRoot(Pose pose, Operation<Pose> mirror) {
        // The cast is needed because the mixin class does not declare baseLayer; at runtime this
        // is the ClientAnimator.
        AssetAccessor<? extends StaticAnimation> live = ((ClientAnimator) (Object) this)
                .baseLayer.animationPlayer.getRealAnimation();
        // When live is null or is not a dodge, the original one-argument mirror runs through the
        // operation chain unchanged.
        return live != null && live.get() instanceof DodgeAnimation
                ? PoseMirror.mirrorPose(pose, true)
                : mirror.call(pose);
    }
}
