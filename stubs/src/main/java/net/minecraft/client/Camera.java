// Stand-in for Minecraft's Camera: only what er_animations calls. Holds the view rotation and
// position that Camera.setup would compute.
package net.minecraft.client;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private float eyeHeight, eyeHeightOld;
    private final Vector3f forwards = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /**
     * Places the camera at the entity's eyes, facing as it faces; a detached camera backs off up to
     * 4 blocks, stopping short of the first block behind.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partial) {
        eyeHeightOld = eyeHeight;
        eyeHeight = entity.getEyeHeight();
        // mirrored is ignored here, and rotation uses the entity's current angles; Minecraft's
        // Camera takes the view angles at the partial tick and, when mirrored, turns 180 degrees
        // and flips pitch.
        setRotation(entity.getYRot(), entity.getXRot());
        Vec3 eye = entity.getEyePosition(partial);
        setPosition(eye);
        if (!detached) return;
        Vec3 back = eye.subtract(new Vec3(forwards.x, forwards.y, forwards.z).scale(4.0));
        BlockHitResult hit = level.clip(new ClipContext(eye, back, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        double distance = hit.getType() == HitResult.Type.MISS ? 4.0 : Math.max(0.0, eye.distanceTo(hit.getLocation()) - 0.1);
        setPosition(eye.subtract(new Vec3(forwards.x, forwards.y, forwards.z).scale(distance)));
    }

    protected void setRotation(float yaw, float pitch) {
        xRot = pitch;
        yRot = yaw;
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        forwards.set((float) (Math.sin(w) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(w) * Math.cos(p)));
        double pu = Math.toRadians(pitch - 90);
        up.set((float) (Math.sin(w) * Math.cos(pu)), (float) -Math.sin(pu), (float) (Math.cos(w) * Math.cos(pu)));
        forwards.cross(up, left);
        left.negate();
    }

    protected void setPosition(Vec3 value) { position = value; }

    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Vector3f getLookVector() { return forwards; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
}
