package com.er.camera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.exopandora.shouldersurfing.api.client.Perspective;
import com.github.exopandora.shouldersurfing.api.client.ShoulderSurfing;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Handing the view over with another camera mod (the test's Shoulder Surfing stand-in). */
class CameraHandoverTest {
    @TempDir
    Path dir;

    @Test
    void viewIsTakenFromAndHandedBackToAnotherCameraMod() throws Exception {
        CameraWorld world = new CameraWorld(dir, null);
        world.tick();
        // A camera mod not seen before turns this camera off once, and the file remembers it.
        assertFalse(CameraClient.settings().enabled);
        assertTrue(Files.readString(dir.resolve("config/bk_combat_camera.json")).contains("\"otherCamerasSeen\": \"shouldersurfing\""));
        assertEquals(Perspective.SHOULDER_SURFING, ShoulderSurfing.INSTANCE.perspective);

        world.press(CameraClient.TOGGLE);
        assertEquals(Perspective.THIRD_PERSON_BACK, ShoulderSurfing.INSTANCE.perspective);
        assertTrue(CameraClient.active());

        // The other mod takes its view back: this camera steps aside.
        ShoulderSurfing.INSTANCE.perspective = Perspective.SHOULDER_SURFING;
        world.tick();
        assertFalse(CameraClient.settings().enabled);
        assertEquals("BK camera: Other camera", world.lastMessage());

        world.press(CameraClient.TOGGLE);
        assertEquals(Perspective.THIRD_PERSON_BACK, ShoulderSurfing.INSTANCE.perspective);
        world.press(CameraClient.TOGGLE);
        assertEquals(Perspective.SHOULDER_SURFING, ShoulderSurfing.INSTANCE.perspective);
    }
}
