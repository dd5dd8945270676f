// Stand-in for Minecraft's Entity: only what er_animations calls. Position, rotation and the
// level it is in live in plain fields; nothing moves it but its callers.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    protected float width = 0.6F, height = 1.8F, eyeHeight = 1.62F;
    private boolean removed, onGround = true, crouching;
    private Entity vehicle;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        xo = x;
        yo = y;
        zo = z;
    }

    public Vec3 getPosition(float partial) {
        return new Vec3(xo + (position.x - xo) * partial, yo + (position.y - yo) * partial, zo + (position.z - zo) * partial);
    }

    public float getEyeHeight() { return eyeHeight; }
    public Vec3 getEyePosition() { return position.add(0, eyeHeight, 0); }
    public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, eyeHeight, 0); }

    public AABB getBoundingBox() {
        double w = width / 2;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + height, position.z + w);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = pitch; }

    public Vec3 getViewVector(float partial) {
        double p = Math.toRadians(getXRot()), w = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Turns by mouse deltas, as the game does: a quarter of a degree per unit, pitch clamped. */
    public void turn(double yawDelta, double pitchDelta) {
        setXRot(Math.max(-90.0F, Math.min(90.0F, getXRot() + (float) pitchDelta * 0.15F)));
        setYRot(getYRot() + (float) yawDelta * 0.15F);
    }

    public double distanceTo(Entity other) { return position.distanceTo(other.position); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isInvisibleTo(Entity viewer) { return false; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean value) { onGround = value; }
    public boolean isCrouching() { return crouching; }
    public void setShiftKeyDown(boolean value) { crouching = value; }
    public boolean isPassenger() { return vehicle != null; }
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }
}
