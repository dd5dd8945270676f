package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.gameasset.ERStyles;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The local player's moves against the bodies around it, on a started mod. */
class PlayerBodyCollisionTest {
    @TempDir
    static Path dir;
    static CombatWorld world;
    static ItemStack fist, mixedSword;
    LivingEntity peer;

    @BeforeAll
    static void start() {
        world = new CombatWorld(dir);
        fist = world.player.getMainHandItem();
        mixedSword = new ItemStack(world.weapon("fist", b -> b.category(CapabilityItem.WeaponCategories.SWORD).styleProvider(p -> ERStyles.MIXED)));
    }

    @AfterEach
    void remove() {
        peer.discard();
        world.patch.toEpicFightMode();
    }

    @Test
    void movesStopAtPlayersWiderApartWithAMixedSwordAndOverlapsArePushedApart() {
        peer = add(new Player(world.level), fist);
        assertEquals(0.9, reach(1.0), 1e-6, "native boxes meet");
        world.player.setItemInHand(InteractionHand.MAIN_HAND, mixedSword);
        assertEquals(0.5, reach(1.0), 1e-6, "bodies a block wide meet");
        // Once inside that spacing, moving in is walled off at once and moving away stays free.
        peer.setPos(0.8, 64, 0);
        assertEquals(0.0, reach(1.0), 1e-6);
        assertEquals(-1.0, reach(-1.0), 1e-6);
        // Each client tick pushes an overlap apart by at most 0.2, keeping the player on the ground.
        peer.setPos(0.2, 64, 0);
        world.tick();
        assertEquals(-0.2, world.player.getX(), 1e-6);
        assertTrue(world.player.onGround());
    }

    @Test
    void otherBodiesBlockOnlyInBattleModeAndOnlyTheLocalPlayer() {
        peer = add(new LivingEntity(world.level), mixedSword);
        assertEquals(0.9, reach(1.0), 1e-6);
        world.patch.toVanillaMode();
        assertEquals(1.0, reach(1.0), 1e-6);
        List<VoxelShape> vanilla = List.of();
        assertSame(vanilla, PlayerBodyCollision.movementShapes(peer, peer.getBoundingBox().inflate(2), vanilla));
    }

    /** The local player at the origin holding the stack, the peer 1.5 along x. */
    static LivingEntity add(LivingEntity peer, ItemStack held) {
        world.player.setPos(0, 64, 0);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        peer.setPos(1.5, 64, 0);
        world.level.addFreshEntity(peer);
        return peer;
    }

    /** How far along x the local player gets, with the bodies PlayerBodyCollisionMixin adds to Entity.collide. */
    static double reach(double dx) {
        Vec3 move = new Vec3(dx, 0, 0);
        AABB box = world.player.getBoundingBox();
        return Entity.collideBoundingBox(world.player, move, box, world.level,
                PlayerBodyCollision.movementShapes(world.player, box.expandTowards(move), List.of())).x;
    }
}
