/*
 * Plays one lock-on sequence through key presses and ticks in a CameraWorld. The setup is an armor
 * stand at z 3 and two living entities at z 8, one straight ahead and one 5 to the side. The lock
 * passes over the armor stand, cycling right then left moves between the two entities, and a wall
 * at z 5 hides the target past the obstruction grace. A target whose health is set to 0 is dropped
 * on the next tick.
 */
package com.er.camera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lock-on in the fallback camera: pick, cycle, keep through short occlusion, drop. */
class CameraLockOnTest {
    @TempDir
    Path dir;

    @Test
    void lockPicksCyclesKeepsAndDropsATarget() throws Exception {
        CameraWorld world = new CameraWorld(dir);
        world.add(new ArmorStand(world.level), 0, 0, 3);
        LivingEntity ahead = world.add(new LivingEntity(world.level), 0, 0, 8);
        LivingEntity side = world.add(new LivingEntity(world.level), -5, 0, 8);
        world.tick();
        VanillaCamera camera = VanillaCamera.INSTANCE;
        // Points the camera along +z so the entity at x 0 is centred.
        camera.bk$rotate(0, 0, true);

        world.press(CameraClient.LOCK);
        assertTrue(camera.bk$locked());
        assertEquals(ahead, camera.bk$target());
        world.press(CameraClient.RIGHT);
        assertEquals(side, camera.bk$target());
        world.press(CameraClient.LEFT);
        assertEquals(ahead, camera.bk$target());

        // A wall between them hides the target: kept for the grace ticks, then dropped.
        for (int y = 0; y < 3; y++) for (int x = -1; x <= 1; x++) world.level.setSolid(new BlockPos(x, y, 5));
        int grace = CameraClient.settings().obstructionGrace;
        // After exactly obstructionGrace ticks the lock still holds; two ticks later it is gone.
        for (int i = 0; i < grace; i++) world.tick();
        assertTrue(camera.bk$locked());
        world.tick();
        world.tick();
        assertFalse(camera.bk$locked());

        world.press(CameraClient.LOCK);
        assertEquals(side, camera.bk$target());
        side.setHealth(0);
        world.tick();
        assertFalse(camera.bk$locked());
    }
}
