/*
 * Wraps the animator's getPose so each computed pose is passed, with the animator and partial
 * tick, to CameraHeadPose.apply before being returned; the same Pose object is returned, so any
 * change apply makes to it reaches every caller.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraHeadPose;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.spongepowered.asm.mixin.Mixin;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.client.animation.ClientAnimator;

@Mixin(value = ClientAnimator.class, remap = false)
public abstract class HeadPoseMixin {
    @WrapMethod(method = "getPose(F)Lyesman/epicfight/api/animation/Pose;")
    private Pose bk$headEntry(float partial, Operation<Pose> original) {
        Pose pose = original.call(partial);
        CameraHeadPose.apply((ClientAnimator) (Object) this, pose, partial);
        return pose;
    }
}
