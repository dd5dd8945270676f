/*
 * Turns a living entity's body, head and pitch toward the reticle aim point while the fallback
 * camera aims, for the span of one render. begin keeps two static smoothers tied to one entity and
 * level. It resets them when either changes, and also resets them when the entity is not aiming,
 * in which case it returns null. An instance saves the entity's rotations and writes the smoothed
 * pose into both the current and previous fields, and close puts the saved values back.
 */
package com.er.camera.client;

import com.er.camera.CameraAimFacing;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class VanillaAimPose implements AutoCloseable {
    private static final CameraAimFacing yaw = new CameraAimFacing();
    private static final CameraAimFacing pitch = new CameraAimFacing();
    private static Object owner;
    private static Object level;
    private final LivingEntity entity;
    private final float body;
    private final float oldBody;
    private final float head;
    private final float oldHead;
    private final float x;
    private final float oldX;

    private VanillaAimPose(LivingEntity entity, float frame) {
        this.entity = entity;
        body = entity.yBodyRot;
        oldBody = entity.yBodyRotO;
        head = entity.yHeadRot;
        oldHead = entity.yHeadRotO;
        x = entity.getXRot();
        oldX = entity.xRotO;
        // The yaw uses atan2(-x, z), and the pitch is negated because Minecraft pitch is positive
        // downward; for example to = (0, 1, 1) gives a pitch of -45.
        Vec3 to = CameraReticle.aimPoint().subtract(entity.getEyePosition(frame));
        double targetYaw = Math.toDegrees(Math.atan2(-to.x, to.z));
        double targetX = -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance()));
        double now = CameraClient.renderTime();
        // The body yaw is the native value the yaw smoother corrects, and the head and body are
        // both set to the result.
        float visualYaw = (float) (body - yaw.correction(body, targetYaw, true, now));
        float visualX = (float) (x - pitch.correction(x, targetX, true, now));
        entity.yHeadRotO = visualYaw;
        entity.yHeadRot = visualYaw;
        entity.yBodyRotO = visualYaw;
        entity.yBodyRot = visualYaw;
        entity.setXRot(visualX);
        entity.xRotO = visualX;
    }

    public static VanillaAimPose begin(LivingEntity entity, float frame) {
        Minecraft mc = Minecraft.getInstance();
        if (owner != entity || level != mc.level) {
            yaw.reset();
            pitch.reset();
            owner = entity;
            level = mc.level;
        }
        // Applies only with no screen open, the fallback camera active and aiming, and the entity
        // not riding.
        if (mc.screen == null && CameraClient.fallback()
                && VanillaCamera.INSTANCE.bk$aiming() && !entity.isPassenger()) {
            return new VanillaAimPose(entity, frame);
        }
        // Any frame that is not aiming clears the smoothers, so the next aim starts without
        // earlier corrections.
        yaw.reset();
        pitch.reset();
        return null;
    }

    public static void reset() {
        yaw.reset();
        pitch.reset();
        level = null;
        owner = null;
    }

    @Override
    public void close() {
        entity.yBodyRot = body;
        entity.yBodyRotO = oldBody;
        entity.yHeadRot = head;
        entity.yHeadRotO = oldHead;
        entity.setXRot(x);
        entity.xRotO = oldX;
    }
}
