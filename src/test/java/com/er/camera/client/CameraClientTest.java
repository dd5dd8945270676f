/*
 * Drives CameraClient through one shared CameraWorld, built once for the class, by posting the
 * same events the loader wires. These are key presses and client ticks, an FOV event, and button
 * presses on the option screens. The world and settings are static and shared, so tests that
 * change state put it back before finishing: the toggle is pressed twice, the screen is closed,
 * the default view is reset and the free-movement flag is cleared.
 */
package com.er.camera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.components.Button;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The camera's client jobs, driven through the events the loader wires. */
class CameraClientTest {
    /**
     * Static, so the folder lasts for the whole class and the single world built in start can keep
     * its files there.
     */
    @TempDir
    static Path dir;
    static CameraWorld world;

    @BeforeAll
    static void start() throws Exception {
        world = new CameraWorld(dir);
        world.tick();
    }

    @Test
    void loaderRegistersTheKeyMappingsAndSubscribers() {
        assertTrue(world.loader.keyMappings.containsAll(CameraClient.keys()));
        // The count of key mappings is fixed at 11. OPTIONS must default to code 297, and LOCK
        // must default to -1.
        assertEquals(11, CameraClient.keys().size());
        assertEquals(297, CameraClient.OPTIONS.getKey().getValue());
        assertEquals(-1, CameraClient.LOCK.getKey().getValue());
        // Subscribers are recorded as class name plus bus, so these strings must match exactly.
        assertTrue(world.loader.subscribers.contains("com.er.camera.platform.CameraEvents (game bus)"));
        assertTrue(world.loader.subscribers.contains("com.er.camera.platform.CameraKeys (mod bus)"));
    }

    @Test
    void toggleKeyTurnsTheCameraOffAndBackOn() {
        assertEquals(CameraType.THIRD_PERSON_BACK, world.mc.options.getCameraType());
        assertTrue(CameraClient.fallback());
        world.press(CameraClient.TOGGLE);
        assertFalse(CameraClient.settings().enabled);
        assertFalse(CameraClient.active());
        assertEquals("BK camera: Other camera", world.lastMessage());
        // The view this camera switched away from comes back.
        assertEquals(CameraType.FIRST_PERSON, world.mc.options.getCameraType());
        world.press(CameraClient.TOGGLE);
        assertEquals("BK camera: On", world.lastMessage());
        assertTrue(CameraClient.active());
    }

    @Test
    void fovIsRescaledToTheViewFovOnlyWhenConfigured() {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(world.mc.gameRenderer.getMainCamera(), 1, 77, true);
        NeoForge.EVENT_BUS.post(event);
        // The world pass is rescaled by 57 / 70, so 77 becomes 62.7; the pass flagged false keeps
        // its 70.
        assertEquals(77 * 57 / 70.0, event.getFOV(), 1e-9);
        ViewportEvent.ComputeFov hand = new ViewportEvent.ComputeFov(world.mc.gameRenderer.getMainCamera(), 1, 70, false);
        NeoForge.EVENT_BUS.post(hand);
        assertEquals(70, hand.getFOV());
    }

    @Test
    void optionsKeyOpensTheOptionsAndTheyOpenViewAndMovement() {
        world.press(CameraClient.OPTIONS);
        CameraOptionsScreen options = assertInstanceOf(CameraOptionsScreen.class, world.mc.screen);
        button(options, "View and movement...").onPress();
        CameraControlScreen controls = assertInstanceOf(CameraControlScreen.class, world.mc.screen);
        button(controls, "View FOV +").onPress();
        // One press raises the default 57 to 59, a step of 2.
        assertEquals(59, CameraClient.settings().viewFov);
        button(controls, "Done").onPress();
        // Done returns to the options screen it was opened from, not to the game.
        assertEquals(options, world.mc.screen);
        world.mc.setScreen(null);
        // Closing the screen and resetting the view leave the shared world as other tests expect
        // it.
        CameraClient.settings().resetDefaultView();
    }

    @Test
    void fallbackCameraTurnsThePlayerTowardTravel() {
        CameraClient.settings().freeMovementMouse = true;
        // Rotates the camera while the player faces yaw 0 and walks forward for one tick; with
        // freeMovementMouse on, the player should turn toward the camera's heading.
        VanillaCamera.INSTANCE.bk$rotate(0, 90, true);
        world.player.setYRot(0);
        world.player.input.forwardImpulse = 1;
        world.tick();
        world.player.input.forwardImpulse = 0;
        // Cleared before the assertion, so a failed assertion does not leave the flag set for
        // later tests.
        CameraClient.settings().freeMovementMouse = false;
        assertTrue(world.player.getYRot() > 0, "turned toward the camera's heading: " + world.player.getYRot());
    }

    /**
     * Assumes every renderable on the screen is a Button; orElseThrow fails the test when no label
     * matches.
     */
    static Button button(net.minecraft.client.gui.screens.Screen screen, String label) {
        return screen.renderables().stream().map(Button.class::cast)
                .filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }
}
