/*
 * Computes how far a thrown arc should be rolled around its flight direction to line up with the
 * plane the blade sweeps through. roll does the pure vector maths from a blade axis, a cut
 * velocity and the throw direction. sampleRoll feeds it from a live Epic Fight animation: it takes
 * the grip-to-tip vector at one moment from an optional WeaponPathSample API, expresses that
 * vector in the Tool_R joint's frame, and carries it through the poses one sixtieth of a second
 * before and after to get the cut velocity. NaN means no roll could be produced.
 */
package com.er.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Geometry relating a weapon's cut plane to the thrown arc's roll. */
public final class ArtsWeaponCutPlane {
    private ArtsWeaponCutPlane() { }

    /**
     * Tilt of the blade's cut plane around the throw direction, in degrees
     * within [0, 180); NaN for degenerate input.
     */
    public static float roll(Vec3 bladeAxis, Vec3 cutVelocity, Vec3 throwDirection) {
        // Any null, non-finite or near-zero input gives NaN so the caller can fall back.
        if (!valid(bladeAxis) || !valid(cutVelocity) || !valid(throwDirection)) return Float.NaN;
        Vec3 forward = throwDirection.normalize();
        // The cross product is the normal of the cut plane; a blade axis parallel to its velocity
        // gives a near-zero vector, which fails the check below.
        Vec3 cutPlane = bladeAxis.normalize().cross(cutVelocity.normalize());
        // Removes the part along the throw direction, leaving the normal's projection onto the
        // plane perpendicular to flight; a normal pointing along the throw projects to nothing and
        // yields NaN.
        Vec3 projectedEdge = cutPlane.subtract(forward.scale(cutPlane.dot(forward)));
        if (!valid(projectedEdge)) return Float.NaN;
        // Crossing with forward turns the projected normal a quarter turn within the plane
        // perpendicular to flight.
        Vec3 bladeNormal = projectedEdge.normalize().cross(forward).normalize();
        // World up is the reference axis unless the throw is within about 18 degrees of vertical
        // (|y| > 0.95), where crossing with up would be nearly zero; the z axis is used there
        // instead.
        Vec3 helper = Math.abs(forward.y) > 0.95D ? new Vec3(0.0D, 0.0D, 1.0D)
                : new Vec3(0.0D, 1.0D, 0.0D);
        // For a throw along +x, sideways is (0,0,1) and vertical below is (0,1,0).
        Vec3 sideways = forward.cross(helper).normalize();
        Vec3 vertical = sideways.cross(forward);
        double sinus = -bladeNormal.dot(vertical);
        double cosinus = bladeNormal.dot(sideways);
        // atan2 gives bladeNormal's angle in the sideways/vertical frame. Adding 90 and 360 before
        // the modulo keeps the value positive, and modulo 180 gives a normal and its opposite the
        // same roll. For example, bladeNormal equal to sideways gives angle 0 and roll 90, while
        // bladeNormal equal to minus vertical gives angle 90 and roll 0.
        return (float) ((Math.toDegrees(Math.atan2(sinus, cosinus)) + 90.0D + 360.0D) % 180.0D);
    }

    private static boolean valid(Vec3 vector) {
        // A squared length above 1e-10 means a length above 1e-5; NaN or infinite components fail
        // Double.isFinite.
        return vector != null && Double.isFinite(vector.lengthSqr()) && vector.lengthSqr() > 1.0E-10D;
    }

    /**
     * Reflected static sampling method; its return type must offer tip() and grip() accessors,
     * plus direction(), which returns Vec3.
     */
    private static Method sample;
    private static Method direction;
    private static Method tip;
    private static Method grip;
    /**
     * Guards a single lookup attempt, so a failure leaves sample null for the rest of the run.
     */
    private static boolean looked;

    /** Samples the Tool_R joint around the given time to find how the grip-to-tip
     *  vector moves, and returns the resulting roll; NaN when unavailable. */
    public static float sampleRoll(LivingEntity entity, StaticAnimation animation,
                                   float elapsedSeconds, Vec3 throwDirection) {
        if (!looked) {
            looked = true;
            try {
                Method found = Class.forName("com.bk.arts.vfx.effect.WeaponPathSample",
                        false, ArtsWeaponCutPlane.class.getClassLoader())
                        .getMethod("sample", LivingEntity.class, StaticAnimation.class, float.class);
                if (!Modifier.isStatic(found.getModifiers())) throw new NoSuchMethodException("static sample");
                direction = found.getReturnType().getMethod("direction");
                tip = found.getReturnType().getMethod("tip");
                grip = found.getReturnType().getMethod("grip");
                if (direction.getReturnType() != Vec3.class || tip.getReturnType() != Vec3.class)
                    throw new NoSuchMethodException("Vec3 segment");
                // Assigned last, so sample becomes non-null only once every check has passed.
                sample = found;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
                sample = null;
            }
        }
        if (sample == null || entity == null || animation == null || !Float.isFinite(elapsedSeconds))
            return Float.NaN;
        // Clamps the requested time into the animation's length; for a 1.2 s animation, a time of
        // 1.5 becomes 1.2.
        final float clamped = Math.max(0.0F, Math.min(animation.getTotalTime(), elapsedSeconds));
        final float step = 1.0F / 60.0F;
        // The neighbour samples sit one 60 Hz frame on either side, clipped to the animation. At
        // clamped = 0, earlier is 0 and later is about 0.0167, giving a one-sided span.
        final float earlier = Math.max(0.0F, clamped - step);
        final float later = Math.min(animation.getTotalTime(), clamped + step);
        // A zero-length animation leaves no time span to measure motion over.
        if (later - earlier < 1.0E-6F) return Float.NaN;
        try {
            Object instant = sample.invoke(null, entity, animation, clamped);
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            if (patch == null || patch.getServerAnimator() == null) return Float.NaN;
            AnimationPlayer playback = patch.getServerAnimator().getPlayerFor(null);
            float playbackDelta = playback.getElapsedTime() - playback.getPrevElapsedTime();
            // Maps the clamped time to a fraction of the animator's last step, clamped to 0..1.
            // With prev 0.50, elapsed 0.55 and clamped 0.53, the fraction is 0.6; a stalled
            // animator (delta below 1e-7) uses 1.
            final float partialTick = playbackDelta < 1.0E-7F ? 1.0F
                    : Math.max(0.0F, Math.min(1.0F,
                    (clamped - playback.getPrevElapsedTime()) / playbackDelta));
            Armature armature = patch.getArmature();
            Joint tool = armature.searchJointByName("Tool_R");
            // One model-space matrix, made from a 180-degree turn about Y and the entity's model
            // matrix at partialTick, is shared by all three poses.
            OpenMatrix4f modelTransform = new OpenMatrix4f()
                    .rotateDeg(180.0F, Vec3f.Y_AXIS)
                    .mulBack(patch.getModelMatrix(partialTick));
            OpenMatrix4f toolTransform = armature
                    .getBoundTransformFor(animation.getPoseByTime(patch, clamped, partialTick), tool)
                    .mulFront(modelTransform);
            // World-space blade vector from grip to tip at the sampled moment.
            Vec3 blade = ((Vec3) tip.invoke(instant)).subtract((Vec3) grip.invoke(instant));
            // Applying the inverse of the tool's rotation, without its translation, expresses the
            // blade vector in the joint's own frame so it can be carried through the neighbouring
            // poses.
            Vec3 local = OpenMatrix4f.transform(
                    OpenMatrix4f.invert(toolTransform.removeTranslation(), null), blade);
            OpenMatrix4f earlierTransform = armature
                    .getBoundTransformFor(animation.getPoseByTime(patch, earlier, partialTick), tool)
                    .mulFront(modelTransform);
            OpenMatrix4f laterTransform = armature
                    .getBoundTransformFor(animation.getPoseByTime(patch, later, partialTick), tool)
                    .mulFront(modelTransform);
            // The local vector is mapped through the earlier and later poses, and their difference
            // stands in for the blade's motion across roughly two frames.
            Vec3 cutVelocity = OpenMatrix4f.transform(laterTransform, local)
                    .subtract(OpenMatrix4f.transform(earlierTransform, local));
            return roll(blade, cutVelocity, throwDirection);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
            // Any reflective or runtime failure while sampling gives NaN instead of propagating.
            return Float.NaN;
        }
    }
}
