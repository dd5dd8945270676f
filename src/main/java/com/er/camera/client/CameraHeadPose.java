/*
 * Eases the Head joint of the current Epic Fight patch from the rotation last shown toward the
 * animated pose while an attack blend runs, instead of letting it snap. apply computes the native
 * world head rotation and advances the blend once per render frame. It then overwrites the pose's
 * Head entry with a front_result rotation that yields the eased orientation. All state is static
 * and tied to one patch and level; reset clears it when either changes. Aiming shows the native
 * pose.
 */
package com.er.camera.client;

import com.er.camera.CameraAttackBlend;
import com.er.camera.CameraPolicy;
import com.er.camera.mixin.CameraJointEntriesAccess;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.joml.Quaternionf;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** Eases the rendered head rotation toward the native pose around attacks. */
public final class CameraHeadPose {
    private CameraHeadPose() {}

    // The blend state belongs to one patch in one level; a change of either resets it.
    private static Object owner;
    private static Object level;

    /**
     * Render serial of the last frame that advanced the blend; -1 means none yet.
     */
    private static long frame = -1L;
    /**
     * Set once shown has been seeded from a native pose; until then no override is written.
     */
    private static boolean ready;
    /**
     * Stays true while the eased head has not caught up with the native one, even after the blend
     * sample turns inactive.
     */
    private static boolean transition;
    /**
     * Render time of the last advance, used to measure elapsed time between frames.
     */
    private static double time;
    private static final CameraAttackBlend blend = new CameraAttackBlend();
    /**
     * World-space head rotation currently displayed, mutated in place each frame.
     */
    private static final Quaternionf shown = new Quaternionf();

    /** Clears the blend state. */
    public static void reset() {
        level = null;
        owner = null;
        frame = -1L;
        transition = false;
        ready = false;
        blend.reset();
    }

    /**
     * Multiplies the model matrix by the bound Head transform for this pose and takes the
     * normalized rotation, so both rotations are compared in world space.
     */
    private static Quaternionf world(CameraVisualFacing.Scope scope, Pose pose, float partial) {
        // World orientation of the Head joint for this pose.
        PoseStack stack = new PoseStack();
        MathUtils.mulStack(stack, scope.patch().getModelMatrix(partial));
        MathUtils.mulStack(stack, scope.patch().getArmature().getBoundTransformFor(pose,
                scope.patch().getArmature().searchJointByName("Head")));
        return stack.last().pose().getUnnormalizedRotation(new Quaternionf()).normalize();
    }

    public static void apply(ClientAnimator animator, Pose pose, float partial) {
        CameraVisualFacing.Scope scope = CameraVisualFacing.current();
        // Acts only for the patch in the current CameraVisualFacing scope, only when this animator
        // drives it, and only when both the pose and the armature have a Head.
        if (scope == null || scope.patch().getClientAnimator() != animator
                || !pose.hasTransform("Head") || !scope.patch().getArmature().hasJoint("Head")) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (owner != scope.patch() || level != minecraft.level) {
            reset();
            owner = scope.patch();
            level = minecraft.level;
        }

        Quaternionf nativeHead = world(scope, pose, partial);
        boolean shadow = CameraShaderFade.shadowPass();
        double now = CameraClient.renderTime();
        long serial = CameraClient.renderSerial();
        // Advances at most once per render serial and never during a shadow pass, so repeated pose
        // evaluations within one frame do not ease more than once.
        if (!shadow && frame != serial) {
            // Elapsed time is capped at 0.1, so after a stall the head moves at most one
            // 0.1-second step; the first frame uses 0.
            double elapsed = ready ? CameraPolicy.clamp(now - time, 0.0, 0.1) : 0.0;
            time = now;
            if (!ready) {
                shown.set(nativeHead);
                ready = true;
            }
            boolean attackInput = minecraft.options.keyAttack.isDown() || CameraClient.innateInput();
            AnimationPlayer player = scope.patch().getAnimator().getPlayerFor(null);
            boolean attackPlaying = player != null && player.getRealAnimation() != null
                    && player.getRealAnimation().get() instanceof AttackAnimation;

            if (scope.aimed()) {
                transition = false;
                blend.reset();
                // Aiming shows the native head pose.
                shown.set(nativeHead);
            } else {
                CameraAttackBlend.Sample sample = blend.update(attackInput, attackPlaying, now);
                if (sample.active() || transition) {
                    // Angle between the two rotations as 2·acos(|dot|). The abs takes the shorter
                    // way round, and min keeps rounding from pushing acos past 1. A dot of 0.9659
                    // gives about 30 degrees.
                    double degrees = Math.toDegrees(2.0 * Math.acos(
                            Math.min(1.0F, Math.abs(shown.dot(nativeHead)))));
                    float fraction = (float) CameraAttackBlend.turnFraction(degrees, elapsed);
                    shown.slerp(nativeHead, fraction).normalize();
                    // Once the sample ends, the transition continues until a step reaches the
                    // native rotation fully, with a fraction of 1.
                    transition = sample.active() || fraction < 1.0F;
                } else {
                    shown.set(nativeHead);
                }
            }
            frame = serial;
        }
        // Shadow passes override the head only while a transition is in progress.
        if (shadow && !transition) return;

        // Skips the override when shown and native agree to within float precision, so no copy is
        // made.
        if (!ready || scope.aimed() || Math.abs(nativeHead.dot(shown)) > 0.9999999F) return;

        // Replace the Head entry with a copy before changing it.
        JointTransform head = JointTransform.empty().copyFrom(pose.get("Head"));
        pose.putJointData("Head", head);
        Map<String, JointTransform.TransformEntry> entries = ((CameraJointEntriesAccess) head).bk$entries();
        // An existing front_result is removed, but its transform and multiply function are kept,
        // so only its rotation is replaced.
        JointTransform.TransformEntry prior = entries.remove("front_result");
        // world() now runs without front_result, giving the base rotation W. The result
        // conj(conj(W)·shown) is the correction stored as the front rotation.
        Quaternionf rotation = world(scope, pose, partial).conjugate().mul(shown).conjugate();
        JointTransform forced = prior == null ? JointTransform.empty()
                : JointTransform.empty().copyFrom(prior.transform);
        forced.rotation().set(rotation.normalize());
        head.frontResult(forced, prior == null ? OpenMatrix4f::mul : prior.multiplyFunction);
    }
}
