/*
 * Computes the pose shown for the local player's model on each rendered frame, and applies it only
 * while a render is in progress. begin finds the aim point, which is either the lock-on target or
 * a point along the camera look. It then decides whether the player is aiming or travelling, and
 * turns the native yaw, head and pitch into visual values through three CameraAimFacing smoothers
 * and one CameraTravelFacing. Those smoothers and the last shown pose are static and belong to one
 * patch in one level, and a change of either clears them. The returned Scope writes the pose onto
 * the entity and must be closed to put the saved values back.
 */
package com.er.camera.client;

import com.er.camera.CameraAimFacing;
import com.er.camera.CameraControls;
import com.er.camera.CameraLookSample;
import com.er.camera.CameraPolicy;
import com.er.camera.CameraTravelFacing;
import com.er.camera.mixin.CameraModelYawAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class CameraVisualFacing {
    private CameraVisualFacing() {
    }

    /**
     * Smooths the model yaw while aiming; it is reset whenever a frame is not aiming, so the next
     * aim starts without old corrections unless it is seeded.
     */
    private static final CameraAimFacing facing = new CameraAimFacing();
    /**
     * Smooths the head yaw toward the wanted yaw while aiming, and is reset alongside facing when
     * not aiming.
     */
    private static final CameraAimFacing headFacing = new CameraAimFacing();
    /**
     * Smooths pitch toward the aim point; unlike the two yaw smoothers it is never reset by begin
     * and keeps running when not aiming, with its aiming flag passed as false.
     */
    private static final CameraAimFacing pitchFacing = new CameraAimFacing();
    private static final CameraTravelFacing travelFacing = new CameraTravelFacing();
    /**
     * The level and patch that the static smoothing state belongs to, compared by identity in
     * begin.
     */
    private static Object level;
    private static Object owner;
    /**
     * shownReady stays false until begin has produced one pose; wasAimed holds the previous
     * frame's aiming decision so the start of an aim can be detected.
     */
    private static boolean shownReady;
    private static boolean wasAimed;
    /**
     * Last visual pose returned by begin, used only to seed the smoothers when aiming starts in
     * the air.
     */
    private static double shownYaw;
    private static double shownHead;
    private static double shownPitch;
    /**
     * Innermost open Scope on this thread; each Scope remembers the one it replaced, so nested
     * scopes unwind in reverse order.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    public static Scope current() {
        return CURRENT.get();
    }

    /**
     * Clears every smoother, the owner and level, and the open Scope for the calling thread only;
     * begin calls it whenever the player patch or the level changes.
     */
    public static void reset() {
        facing.reset();
        headFacing.reset();
        pitchFacing.reset();
        travelFacing.reset();
        owner = null;
        level = null;
        wasAimed = false;
        shownReady = false;
        CURRENT.remove();
        CameraHeadPose.reset();
    }

    /**
     * With a locked target, aims at the centre of its bounding box moved by the interpolated
     * offset for this partial frame; otherwise projects along the camera look vector to the
     * reticle's distance.
     */
    public static Vec3 aimPoint(LivingEntityPatch<?> patch, float frame) {
        CameraAccess client = CameraClient.api();
        if (client != null && client.bk$locked() && client.bk$target() != null) {
            LivingEntity target = client.bk$target();
            return target.getBoundingBox().getCenter().add(
                    target.getPosition(frame).subtract(target.position()));
        }
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // The distance is clamped, so a reticle point 200 blocks away gives 128 and one 0.1 away
        // gives 0.5; the result lies on the look ray, not at the reticle point itself.
        double range = CameraPolicy.clamp(camera.getPosition().distanceTo(CameraReticle.aimPoint()), 0.5, 128.0);
        Vector3f look = camera.getLookVector();
        return camera.getPosition().add(look.x() * range, look.y() * range, look.z() * range);
    }

    /**
     * Yaw in degrees from the eye to the aim point using atan2(-x, z), so a point straight toward
     * -X, to = (-1, 0, 0), gives 90. When the point is almost directly above or below, the
     * horizontal length cannot give a heading and the current head yaw is returned.
     */
    public static double aimHeading(LivingEntityPatch<?> patch, float frame) {
        Vec3 to = aimPoint(patch, frame).subtract(patch.getOriginal().getEyePosition(frame));
        return to.horizontalDistanceSqr() > 1.0e-8 ? Math.toDegrees(Math.atan2(-to.x, to.z))
                : patch.getOriginal().yHeadRot;
    }

    /**
     * True when travel should steer the visual facing. It is false for any entity other than the
     * local player, while riding, or when the camera is inactive or has no API. An acting or
     * turning-locked state, the attack key, innate input or guarding count as occupied and are
     * passed on to CameraLookSample.travel.
     */
    public static boolean travel(LivingEntityPatch<?> patch) {
        Minecraft mc = Minecraft.getInstance();
        CameraAccess client = CameraClient.api();
        if (!CameraClient.active() || client == null || mc.player != patch.getOriginal()
                || mc.player.isPassenger()) {
            return false;
        }
        boolean occupied = patch.getEntityState().inaction()
                || patch.getEntityState().turningLocked()
                || mc.options.keyAttack.isDown()
                || CameraClient.innateInput()
                || CameraClient.guarding();
        return CameraLookSample.travel(
                CameraClient.navigation() == CameraControls.Navigation.STRAFE,
                mc.player.input.forwardImpulse != 0.0f || mc.player.input.leftImpulse != 0.0f,
                client.bk$locked(), CameraClient.freeLook(), occupied);
    }

    /**
     * Returns null for anything but a client player patch; otherwise builds this frame's visual
     * pose and opens a Scope that applies it. A null result is still a valid try-with-resources
     * resource.
     */
    public static Scope begin(LivingEntityPatch<?> patch, float frame) {
        if (!(patch instanceof AbstractClientPlayerPatch<?> player)) {
            return null;
        }
        Minecraft mc = Minecraft.getInstance();
        if (level != mc.level || owner != patch) {
            reset();
            level = mc.level;
            owner = patch;
        }

        CameraAccess client = CameraClient.api();
        // Aiming is dropped while turning is locked or the player rides.
        boolean aiming = client != null && CameraClient.aiming(client.bk$aiming())
                && !patch.getEntityState().turningLocked()
                && !patch.getOriginal().isPassenger();
        // moving is computed only when not aiming, so aim handling and travel handling never both
        // drive one frame.
        boolean moving = !aiming && travel(patch);
        double now = CameraClient.renderTime();
        double nativeBody = Mth.rotLerp(frame, patch.getYRotO(), patch.getYRot());
        Vec3 to = aimPoint(patch, frame).subtract(patch.getOriginal().getEyePosition(frame));
        // When aiming, the wanted yaw is the heading to the aim point, with the same formula as
        // aimHeading but falling back to the patch yaw; otherwise it is the camera yaw.
        double wantedYaw = aiming
                ? to.horizontalDistanceSqr() > 1.0e-8 ? Math.toDegrees(Math.atan2(-to.x, to.z)) : nativeBody
                : mc.gameRenderer.getMainCamera().getYRot();
        // Minecraft pitch is positive looking down, hence the sign: to = (0, 1, 1) gives atan2(1,
        // 1) = 45 and a pitch of -45.
        double requestedPitch = -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.horizontalDistanceSqr())));
        AnimationPlayer playback = patch.getAnimator().getPlayerFor(null);
        // Offense is true while an attack animation plays, or when the player is not in an action
        // and the attack key or innate input is held.
        boolean offense = playback != null && playback.getRealAnimation() != null
                && playback.getRealAnimation().get() instanceof AttackAnimation;
        if (!patch.getEntityState().inaction()) {
            offense |= mc.options.keyAttack.isDown() || CameraClient.innateInput();
        }
        LivingEntity living = patch.getOriginal();
        double nativeHead = Mth.rotLerp(frame, living.yHeadRotO, living.yHeadRot);
        double nativeBodyOnly = Mth.rotLerp(frame, living.yBodyRotO, living.yBodyRot);
        // Aiming that starts in the air continues from the pose shown last frame.
        if (aiming && !wasAimed && shownReady && !living.onGround()) {
            facing.seed(shownYaw, now);
            headFacing.seed(shownHead, now);
            pitchFacing.seed(shownPitch, now);
        }
        double visualYaw;
        boolean oriented;
        if (aiming) {
            // The smoother's correction is subtracted from the patch yaw, and its target comes
            // from CameraAimFacing.modelTarget combining the wanted, patch and head yaw;
            // travelFacing is shown the aimed yaw here because its update runs only on frames that
            // are not aiming.
            visualYaw = nativeBody - facing.correction(nativeBody,
                    CameraAimFacing.modelTarget(wantedYaw, nativeBody, nativeHead), true, now);
            oriented = true;
            travelFacing.observe(visualYaw, now);
        } else {
            facing.reset();
            headFacing.reset();
            CameraTravelFacing.Frame travel = travelFacing.update(nativeBody, wantedYaw, moving, offense, now);
            visualYaw = travel.yaw();
            oriented = travel.oriented();
        }
        // Pitch is smoothed on every frame toward requestedPitch, whether or not the player is
        // aiming.
        double visualPitch = patch.getOriginal().getXRot()
                - pitchFacing.correction(patch.getOriginal().getXRot(), requestedPitch, aiming, now);
        double visualHead = aiming
                ? nativeHead - headFacing.correction(nativeHead, wantedYaw, true, now)
                : nativeHead;
        // Keeps the entity's body offset from the patch yaw: a body of 30, a patch yaw of 10 and a
        // visual yaw of 50 give a visual body of 70.
        double visualBody = visualYaw + CameraPolicy.wrap(nativeBodyOnly - nativeBody);
        shownYaw = visualYaw;
        shownHead = visualHead;
        shownPitch = visualPitch;
        shownReady = true;
        wasAimed = aiming;
        // && binds tighter than ||, so the body aligns when aiming, or when moving with the travel
        // facing oriented.
        boolean alignBody = aiming || moving && oriented;
        return new Scope(player, aiming, oriented, alignBody,
                (float) visualYaw, (float) visualBody, (float) visualHead, (float) visualPitch);
    }

    /** Applies the visual pose to the player while open; {@link #close()} puts the saved pose back. */
    public static final class Scope implements AutoCloseable {
        private final AbstractClientPlayerPatch<?> patch;
        private final CameraModelYawAccess model;
        private final Scope previous;
        private final boolean aimed;
        private final boolean oriented;
        private final boolean coupled;
        /**
         * The yaw, body, head and pitch fields hold the entity's values saved when the Scope
         * opens, not the visual pose; the constructor parameters with the same names shadow them.
         */
        private final float yaw;
        private final float oldYaw;
        private final float olderYaw;
        private final float body;
        private final float oldBody;
        private final float head;
        private final float oldHead;
        private final float pitch;
        private final float oldPitch;
        private final float entityYaw;

        private Scope(AbstractClientPlayerPatch<?> patch, boolean aimed, boolean oriented, boolean coupled,
                      float yaw, float body, float head, float pitch) {
            this.patch = patch;
            model = (CameraModelYawAccess) patch;
            // Captured before CURRENT is overwritten, so close can make the enclosing Scope
            // current again.
            previous = CURRENT.get();
            this.aimed = aimed;
            this.oriented = oriented;
            this.coupled = coupled;
            this.yaw = model.bk$modelYaw();
            oldYaw = model.bk$oldModelYaw();
            olderYaw = patch.modelYRotO2;
            AbstractClientPlayer player = patch.getOriginal();
            this.body = player.yBodyRot;
            this.oldBody = player.yBodyRotO;
            this.head = player.yHeadRot;
            this.oldHead = player.yHeadRotO;
            this.pitch = player.getXRot();
            this.oldPitch = player.xRotO;
            entityYaw = player.getYRot();
            // Writing the current and previous values alike makes interpolation by partial tick
            // give the visual value at any frame fraction.
            if (oriented) {
                model.bk$modelYaw(yaw);
                model.bk$oldModelYaw(yaw);
                patch.modelYRotO2 = yaw;
            }
            if (coupled) {
                // Aiming sets body and head to their own visual values; travel alignment turns
                // both to the model yaw.
                player.yBodyRot = player.yBodyRotO = aimed ? body : yaw;
                player.yHeadRot = player.yHeadRotO = aimed ? head : yaw;
            }
            if (aimed) {
                player.setXRot(pitch);
                player.xRotO = pitch;
            }
            CURRENT.set(this);
        }

        public AbstractClientPlayerPatch<?> patch() {
            return patch;
        }

        public boolean aimed() {
            return aimed;
        }

        @Override
        public void close() {
            // Model yaw and body are always restored; head and pitch are restored only when the
            // constructor changed them.
            model.bk$modelYaw(yaw);
            model.bk$oldModelYaw(oldYaw);
            patch.modelYRotO2 = olderYaw;
            AbstractClientPlayer player = patch.getOriginal();
            player.yBodyRot = body;
            player.yBodyRotO = oldBody;
            if (coupled) {
                player.yHeadRot = head;
                player.yHeadRotO = oldHead;
            }
            if (aimed) {
                player.setXRot(pitch);
                player.xRotO = oldPitch;
            }
            // Pops back to the enclosing Scope; closing scopes out of order would leave the wrong
            // one current.
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }
}
