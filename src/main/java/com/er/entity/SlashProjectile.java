package com.er.entity;

import com.er.combat.SlashMessage;
import com.er.compat.StatusScaling;
import com.er.registry.EREntities;
import com.er.status.ERNetwork;
import com.er.weapon.HorizontalHeavyArc;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A slash thrown by an enhanced heavy. It flies straight at its set speed, cuts every living thing
 * in its path once, stops at a wall and fades after {@link #LIFETIME} ticks. Hits are worked out on
 * the server only; clients learn its look from one {@link SlashMessage}.
 */
public class SlashProjectile extends Entity {
    private static final int LIFETIME = 20;
    /** Horizontal speed a gravity pull gives a cut target toward the thrower. */
    private static final double PULL = 0.6;

    /** Null on clients, and on a slash read back from a save, which then just fades. */
    private Player owner;
    private byte size = 1;
    private byte orient = 1;
    private SlashPalette palette = SlashPalette.HOLY;
    private SlashShape shape = SlashShape.CRESCENT;
    private float damage;
    /** NaN lets the orient pick the rotation. */
    private float roll = Float.NaN;
    private boolean weaponImpact;
    private boolean jumpable;
    private boolean gravityPull;
    private int poise;
    private int stance;
    /** Each target is cut once per slash. */
    private final Set<Entity> cut = new HashSet<>();

    public SlashProjectile(EntityType<? extends SlashProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * @param size 1 for a medium slash, 2 for a big one
     * @param orient the slash plane when no roll is set: 0 flat, 2 and 3 the two diagonals, else upright
     */
    public SlashProjectile(Level level, Player owner, byte size, byte orient, SlashPalette palette,
                           SlashShape shape, float damage) {
        this(EREntities.SLASH.get(), level);
        this.owner = owner;
        this.size = size;
        this.orient = orient;
        this.palette = palette;
        this.shape = shape;
        this.damage = damage;
    }

    /** Hits count as the thrower's own weapon hit, so weapon properties and coatings react to them. */
    public void withWeaponImpact() {
        weaponImpact = true;
    }

    /** A low flat heavy arc: it cuts only a thin band at its height, so a jump clears it. */
    public void withJumpableHeavyArc() {
        jumpable = true;
    }

    /** Cut targets are pulled toward the thrower. */
    public void withGravityPull() {
        gravityPull = true;
    }

    /** Fixed poise and stance damage dealt to each target cut. */
    public void withFixedPoise(int poise, int stance) {
        this.poise = poise;
        this.stance = stance;
    }

    /** Rolls the slash plane by {@code degrees} around its travel, overriding the orient. */
    public void withRoll(float degrees) {
        roll = degrees;
    }

    /** The roll drawn: a set roll, else 90 for orient 0 (flat), -45 for 2, 45 for 3, 0 (upright) for others. */
    public float roll() {
        if (!Float.isNaN(roll)) return roll;
        return switch (orient) {
            case 0 -> 90F;
            case 2 -> -45F;
            case 3 -> 45F;
            default -> 0F;
        };
    }

    /** Size factor of reach and drawing: 1 for a medium slash, 1.5 for a big one. */
    public float scale() {
        return 0.5F + 0.5F * size;
    }

    public SlashPalette palette() {
        return palette;
    }

    public SlashShape shape() {
        return shape;
    }

    /** Client side: takes the look the server sent in a {@link SlashMessage}. */
    public void look(byte size, SlashPalette palette, SlashShape shape, float roll) {
        this.size = size;
        this.palette = palette;
        this.shape = shape;
        this.roll = roll;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        if (!level().isClientSide) {
            if (owner == null || tickCount > LIFETIME) {
                discard();
                return;
            }
            // The first tick comes after the spawn packet went out, so watchers already know the
            // entity id.
            if (tickCount == 1) {
                ERNetwork.sendToTracking(this, new SlashMessage(getId(), size,
                        (byte) palette.ordinal(), (byte) shape.ordinal(), roll()));
            }
            // A wall stops the slash; what stands beyond it is not cut.
            HitResult wall = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this));
            boolean blocked = wall.getType() != HitResult.Type.MISS;
            if (blocked) to = wall.getLocation();
            double reach = (shape == SlashShape.SPEAR ? 0.5 : 1.2) * scale();
            AABB box = jumpable ? HorizontalHeavyArc.sweep(to, from, reach) : new AABB(from, to).inflate(reach);
            Vec3 travel = getDeltaMovement();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, box)) {
                // A crescent sweeps ahead of its center, so nothing behind it is cut.
                if (target == owner || !target.isAlive() || (shape == SlashShape.CRESCENT
                        && target.position().subtract(from).dot(travel) < 0) || !cut.add(target)) continue;
                strike(target);
            }
            if (blocked) {
                discard();
                return;
            }
        }
        setPos(to.x, to.y, to.z);
    }

    private void strike(LivingEntity target) {
        DamageSource source = weaponImpact ? damageSources().playerAttack(owner)
                : damageSources().indirectMagic(this, owner);
        if (!target.hurt(source, damage)) return;
        if (poise > 0 || stance > 0) StatusScaling.fixedPoise(target, owner, poise, stance);
        if (gravityPull) {
            double dx = owner.getX() - target.getX();
            double dz = owner.getZ() - target.getZ();
            double length = Math.sqrt(dx * dx + dz * dz);
            if (length > 1.0E-4) {
                target.setDeltaMovement(dx / length * PULL, 0.2, dz / length * PULL);
                // Players move only by what the server marks as changed.
                target.hurtMarked = true;
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
