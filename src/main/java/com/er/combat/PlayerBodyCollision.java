/*
 * Adds other living bodies as extra collision for the local client player, so players cannot walk
 * through each other, nor through any living entity while the player is in Epic Fight battle mode.
 * movementShapes turns nearby peers into obstacle boxes appended to the vanilla entity collision
 * list. clipHorizontal clips a move against only those boxes, then resolves the clipped move again
 * with vanilla collision. separate nudges the player out of a peer it already overlaps. When the
 * mover or a peer player holds a one-handed or mixed-style sword or tachi, both are treated as
 * widened bodies; otherwise native bounding boxes are used.
 */
package com.er.combat;

import com.er.compat.CriticalCollision;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class PlayerBodyCollision {
    private static final double BODY_WIDTH = 1.0;

    private PlayerBodyCollision() {}

    /**
     * True for a sword or tachi in the main hand used in the one-hand style or in the style whose
     * string form is "er_animations:mixed"; a missing patch or weapon capability gives false.
     */
    private static boolean needsExtraSpacing(Entity entity) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(
                entity, LivingEntityPatch.class);
        if (patch == null) return false;

        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (weapon == null) return false;

        WeaponCategory category = weapon.getWeaponCategory();
        if (category != CapabilityItem.WeaponCategories.SWORD
                && category != CapabilityItem.WeaponCategories.TACHI) {
            return false;
        }

        Style style = weapon.getStyle(patch);
        return style == CapabilityItem.Styles.ONE_HAND
                || (style != null && "er_animations:mixed".equals(style.toString()));
    }

    /**
     * Returns the move unchanged unless it is the local player with horizontal motion and a peer
     * shape lies along the swept box; movement.y is passed through for vanilla collision to
     * resolve.
     */
    public static Vec3 clipHorizontal(Entity mover, Vec3 movement) {
        if (!(mover instanceof Player player)
                || !localMover(player)
                || movement.x == 0.0 && movement.z == 0.0) {
            return movement;
        }

        AABB box = mover.getBoundingBox();
        List<VoxelShape> bodies = movementShapes(mover, box.expandTowards(movement), List.of());
        if (bodies.isEmpty()) return movement;

        // The box is lifted by the full vertical move first, then the smaller horizontal axis is
        // clipped first, as vanilla does: for x=0.1, z=0.3, Z is clipped before X.
        AABB atHeight = box.move(0.0, movement.y, 0.0);
        double x = movement.x;
        double z = movement.z;
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst) {
            z = Shapes.collide(Direction.Axis.Z, atHeight, bodies, z);
            atHeight = atHeight.move(0.0, 0.0, z);
        }
        x = Shapes.collide(Direction.Axis.X, atHeight, bodies, x);
        if (!zFirst) {
            z = Shapes.collide(Direction.Axis.Z, atHeight.move(x, 0.0, 0.0), bodies, z);
        }
        if (x == movement.x && z == movement.z) return movement;

        Vec3 clipped = new Vec3(x, movement.y, z);
        // The clipped move still goes through vanilla collision with blocks and ordinary entity
        // shapes, so peer clipping cannot carry the player into terrain.
        List<VoxelShape> vanilla = mover.level().getEntityCollisions(mover, box.expandTowards(clipped));
        return Entity.collideBoundingBox(mover, clipped, box, mover.level(), vanilla);
    }

    private static boolean standingBody(Player player) {
        return standingHeight(player.getPose() == Pose.STANDING,
                player.getBoundingBox().getYsize(),
                player.getDimensions(Pose.STANDING).height());
    }

    /**
     * The 1.0E-5 tolerance keeps a standing box whose height falls just short of the standing
     * dimension from counting as shrunk.
     */
    static boolean standingHeight(boolean standingPose, double height, double standingHeight) {
        return standingPose && height + 1.0E-5 >= standingHeight;
    }

    /**
     * Centres the widening on the box: a 0.6-wide player gets 0.2 per side for a 1.0 body, and a
     * box already 1.0 or wider keeps its size; a standing body reaches at least 2.0 above its
     * feet.
     */
    static AABB movementBody(AABB box, boolean standingBody) {
        double x = Math.max(0.0, (BODY_WIDTH - box.getXsize()) * 0.5);
        double z = Math.max(0.0, (BODY_WIDTH - box.getZsize()) * 0.5);
        return new AABB(
                box.minX - x,
                box.minY,
                box.minZ - z,
                box.maxX + x,
                standingBody ? Math.max(box.maxY, box.minY + 2.0)
                        : box.maxY,
                box.maxZ + z);
    }

    /**
     * Pads the target by the body's extra size over the mover; a target that already overlaps
     * the body becomes a wall at the mover's native edge facing it.
     */
    static AABB movementObstacle(AABB mover, AABB body, AABB target) {
        // Padding by the body's extra half-width, and lowering the bottom by how far the body
        // rises above the mover, lets collide test the native mover box yet stop where the wider,
        // taller body would touch.
        double x = Math.max(0.0, (body.getXsize() - mover.getXsize()) * 0.5);
        double z = Math.max(0.0, (body.getZsize() - mover.getZsize()) * 0.5);
        double topRaise = Math.max(0.0, body.maxY - mover.maxY);
        AABB padded = new AABB(
                target.minX - x,
                target.minY - topRaise,
                target.minZ - z,
                target.maxX + x,
                target.maxY,
                target.maxZ + z);
        if (!body.intersects(target)) return padded;

        // Here the target already overlaps the body, so the padded box surrounds the mover;
        // instead a wall is built on the target's side, starting exactly at the mover's edge, so
        // motion toward the target is blocked and motion away stays free.
        double xDistance = target.getCenter().x - body.getCenter().x;
        double zDistance = target.getCenter().z - body.getCenter().z;
        boolean horizontal = Math.abs(xDistance) > 1.0E-7;
        boolean depth = Math.abs(zDistance) > 1.0E-7;
        if (!horizontal && !depth) return padded;

        double xOverlap = xDistance >= 0.0 ? body.maxX - target.minX : target.maxX - body.minX;
        double zOverlap = zDistance >= 0.0 ? body.maxZ - target.minZ : target.maxZ - body.minZ;
        // The wall goes on the axis with the smaller overlap, X on a tie, and extends at least
        // 1.0E-4 past the mover's edge so it never has zero thickness.
        if (horizontal && (!depth || xOverlap <= zOverlap)) {
            if (xDistance > 0.0) {
                return new AABB(mover.maxX, padded.minY, padded.minZ,
                        Math.max(padded.maxX, mover.maxX + 1.0E-4), padded.maxY, padded.maxZ);
            }
            return new AABB(Math.min(padded.minX, mover.minX - 1.0E-4), padded.minY, padded.minZ,
                    mover.minX, padded.maxY, padded.maxZ);
        }

        if (zDistance > 0.0) {
            return new AABB(padded.minX, padded.minY, mover.maxZ, padded.maxX, padded.maxY,
                    Math.max(padded.maxZ, mover.maxZ + 1.0E-4));
        }
        return new AABB(padded.minX, padded.minY, Math.min(padded.minZ, mover.minZ - 1.0E-4),
                padded.maxX, padded.maxY, mover.minZ);
    }

    /**
     * With no peers the given list itself is returned; otherwise a new list is built and the
     * caller's list is left unchanged.
     */
    static List<VoxelShape> appendBodies(List<VoxelShape> vanilla, List<AABB> peers) {
        if (peers.isEmpty()) return vanilla;
        ArrayList<VoxelShape> combined = new ArrayList<>(vanilla);
        for (AABB peer : peers) combined.add(Shapes.create(peer));
        return combined;
    }

    /**
     * Unraised bodies are used, so recovery pushes only for the horizontal widening and not for
     * standing height.
     */
    static Vec3 recovery(AABB me, AABB other, int myId, int otherId) {
        return separation(movementBody(me, false),
                movementBody(other, false), myId, otherId);
    }

    static Vec3 separation(AABB me, AABB other, int myId, int otherId) {
        double xOverlap = Math.min(me.maxX, other.maxX) - Math.max(me.minX, other.minX);
        double zOverlap = Math.min(me.maxZ, other.maxZ) - Math.max(me.minZ, other.minZ);
        // Needs more than 1.0E-5 of overlap on both X and Z, and then either a stack within 0.06
        // of the other's top or a vertical overlap deeper than that margin.
        if (xOverlap <= 1.0E-5 || zOverlap <= 1.0E-5) return Vec3.ZERO;

        boolean stackedOnTop = me.minY >= other.maxY - 0.06
                && me.minY <= other.maxY + 0.06;
        boolean inside = me.minY < other.maxY - 0.06
                && me.maxY > other.minY + 0.06;
        if (!stackedOnTop && !inside) return Vec3.ZERO;

        double dx = me.getCenter().x - other.getCenter().x;
        double dz = me.getCenter().z - other.getCenter().z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        // With coincident centres the lower id goes toward -X and the higher toward +X, so two
        // clients push apart instead of the same way.
        if (distance < 1.0E-7) {
            dx = myId < otherId ? -1.0 : 1.0;
            dz = 0.0;
            distance = 1.0;
        }

        double nx = dx / distance;
        double nz = dz / distance;
        // Each axis gives how far along the push direction clears it; the shorter distance plus
        // 1.0E-4 is used, capped at 0.2. Example: 1.0-wide boxes centred at x=0.3 and 0 give nx=1
        // and tx=0.5-(-0.2)=0.7, so the push is 0.2 in +X.
        double txDistance = Math.abs(nx) < 1.0E-7 ? Double.POSITIVE_INFINITY
                : (nx > 0.0 ? other.maxX - me.minX : me.maxX - other.minX) / Math.abs(nx);
        double tzDistance = Math.abs(nz) < 1.0E-7 ? Double.POSITIVE_INFINITY
                : (nz > 0.0 ? other.maxZ - me.minZ : me.maxZ - other.minZ) / Math.abs(nz);
        double push = Math.min(0.2, Math.min(txDistance, tzDistance) + 1.0E-4);
        return new Vec3(nx * push, 0.0, nz * push);
    }

    private static boolean battleMode(Player player) {
        PlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        return patch != null && patch.isEpicFightMode();
    }

    private static boolean blocks(Player player, LivingEntity other) {
        return other != player
                && body(other)
                && !player.isPassengerOfSameVehicle(other);
    }

    private static boolean body(LivingEntity entity) {
        return entity.isAlive()
                && !entity.isSpectator()
                && !entity.noPhysics
                && !entity.isPassenger()
                && !entity.isSleeping()
                && !CriticalCollision.active(entity);
    }

    /**
     * Entities linked by a grapple in either direction are excluded, so they can close in on each
     * other.
     */
    private static boolean grappling(LivingEntity mover, LivingEntity other) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(
                mover, LivingEntityPatch.class);
        return patch != null && patch.getGrapplingTarget() == other;
    }

    private static boolean localMover(Player player) {
        // Only the local player on the client is affected; other players and the server keep
        // vanilla movement.
        return player.level().isClientSide() && player.isLocalPlayer() && body(player);
    }

    public static List<VoxelShape> movementShapes(
            Entity entity, AABB search, List<VoxelShape> vanilla) {
        if (!(entity instanceof Player player) || !localMover(player)) {
            return vanilla;
        }

        AABB box = player.getBoundingBox();
        boolean standingBody = standingBody(player);
        AABB body = movementBody(box, standingBody);
        // Inflated by the body's extra half-width plus 0.5 horizontally and by 2.0 vertically, so
        // peers whose widened bodies reach the swept box are found.
        AABB scan = search.inflate((body.getXsize() - box.getXsize()) * 0.5 + 0.5,
                2.0,
                (body.getZsize() - box.getZsize()) * 0.5 + 0.5);
        boolean epicFight = battleMode(player);
        List<LivingEntity> peers = player.level().getEntitiesOfClass(
                LivingEntity.class,
                scan,
                entry -> (epicFight || entry instanceof Player)
                        && blocks(player, entry)
                        && !grappling(player, entry)
                        && !grappling(entry, player));
        if (peers.isEmpty()) return vanilla;

        boolean mySpace = needsExtraSpacing(player);
        // For a player pair where either side needs spacing, the peer's widened body is padded by
        // the mover's widening; otherwise, and for every non-player, the native box is used with
        // no padding, though an overlapping peer still becomes a wall.
        return appendBodies(vanilla, peers.stream()
                .map(peer -> peer instanceof Player peerPlayer
                        && (mySpace || needsExtraSpacing(peer))
                        ? movementObstacle(box, body, movementBody(
                                peer.getBoundingBox(), standingBody(peerPlayer)))
                        : movementObstacle(box, box, peer.getBoundingBox()))
                .toList());
    }

    public static void separate(Player player) {
        if (!localMover(player)) return;
        AABB mine = player.getBoundingBox();
        AABB body = movementBody(mine, false);
        // The 0.06 vertical margin matches the stacking tolerance in separation.
        AABB search = mine.inflate((body.getXsize() - mine.getXsize()) * 0.5 + 0.5,
                0.06,
                (body.getZsize() - mine.getZsize()) * 0.5 + 0.5);
        boolean mineSpaced = needsExtraSpacing(player);
        boolean epicFight = battleMode(player);

        for (LivingEntity peer : player.level().getEntitiesOfClass(
                LivingEntity.class, search, entry -> (epicFight || entry instanceof Player)
                        && blocks(player, entry)
                        && !grappling(player, entry)
                        && !grappling(entry, player))) {
            Vec3 correction = peer instanceof Player
                    && (mineSpaced || needsExtraSpacing(peer))
                    ? recovery(mine, peer.getBoundingBox(),
                            player.getId(), peer.getId())
                    : separation(mine, peer.getBoundingBox(),
                            player.getId(), peer.getId());
            if (correction == Vec3.ZERO) continue;
            // A move with no vertical component can clear onGround because nothing below is hit,
            // so a player who was grounded is kept grounded.
            boolean grounded = player.onGround();
            player.move(MoverType.SELF, correction);
            if (grounded && !player.onGround()) player.setOnGround(true);
            // Only the first peer that yields a push is handled per call; any further overlaps are
            // left to later calls.
            return;
        }
    }
}
