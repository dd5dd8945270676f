// Stand-in for Minecraft's Entity: only what er_animations calls. Position, rotation and the
// level it is in live in plain fields; nothing moves it but its callers.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Size and eye height come from fields set to 0.6, 1.8 and 1.62 unless a subclass changes them,
 * not from the entity type or pose as in the game.
 */
public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    protected float width = 0.6F, height = 1.8F, eyeHeight = 1.62F;
    private boolean removed, onGround = true, crouching;
    private Entity vehicle;
    private final EntityType<?> type;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean noPhysics;
    private boolean inWater, inLava, invisible;
    protected final RandomSource random = RandomSource.create();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(new net.minecraft.network.syncher.SynchedEntityData.Builder(this));
    }

    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {}
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {}

    /** One game tick: the previous position is kept for interpolation. */
    public void tick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    public Entity(Level level) {
        this(null, level);
    }

    public EntityType<?> getType() { return type; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getY(double heightFraction) { return position.y + height * heightFraction; }
    public double getZ() { return position.z; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 value) { deltaMovement = value; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public RandomSource getRandom() { return random; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public MinecraftServer getServer() { return level.getServer(); }
    /**
     * Makes new sources on each call, where the game returns the level's shared ones.
     */
    public DamageSources damageSources() { return new DamageSources(); }
    public boolean isInWater() { return inWater; }
    public boolean isInLava() { return inLava; }
    public boolean isInvisible() { return invisible; }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return new EntityDimensions(width, height); }
    /**
     * Compares direct vehicles, where the game compares root vehicles.
     */
    public boolean isPassengerOfSameVehicle(Entity other) { return vehicle != null && vehicle == other.vehicle; }

    /** Moves by the delta, stopped by solid blocks unless noPhysics. */
    public void move(MoverType mover, Vec3 delta) {
        // Ignores the mover type and applies no fall damage, friction or block effects.
        Vec3 allowed = noPhysics ? delta : collideBoundingBox(this, delta, getBoundingBox(), level, List.of());
        position = position.add(allowed);
        if (!noPhysics) onGround = delta.y < 0 && allowed.y != delta.y;
    }

    /** The part of the movement that the box can make through the level's blocks and the given shapes, axis by axis. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 delta, AABB box, Level level, List<VoxelShape> shapes) {
        List<VoxelShape> all = new java.util.ArrayList<>(shapes);
        all.addAll(level.getBlockCollisions(box.expandTowards(delta)));
        // Always resolves Y, then X, then Z, where the game takes Z before X when the Z move is
        // the larger.
        double y = Shapes.collide(net.minecraft.core.Direction.Axis.Y, box, all, delta.y);
        box = box.move(new Vec3(0, y, 0));
        double x = Shapes.collide(net.minecraft.core.Direction.Axis.X, box, all, delta.x);
        box = box.move(new Vec3(x, 0, 0));
        double z = Shapes.collide(net.minecraft.core.Direction.Axis.Z, box, all, delta.z);
        return new Vec3(x, y, z);
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /** As the client does for an entity it is told of. */
    public void setId(int value) { id = value; }
    public void setUUID(UUID value) { uuid = value; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        // Also resets the previous position, unlike the game's setPos, so the jump is not
        // interpolated.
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
        // Uses the current rotation and ignores partial, where the game interpolates.
        double p = Math.toRadians(getXRot()), w = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Turns by mouse deltas, as the game does: a quarter of a degree per unit, pitch clamped. */
    public void turn(double yawDelta, double pitchDelta) {
        // Leaves xRotO and yRotO unchanged, where the game turns them by the same amounts.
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
    public boolean isPassenger() { return vehicle != null; }
}
