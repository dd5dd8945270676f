/*
 * Reads and writes the camera settings JSON in the game directory's config folder. The tests check
 * that a file without an aim profile version is migrated, clamped and rewritten, that a current
 * file is read without being rewritten, and that unparseable JSON falls back to defaults. Each
 * test first points the game directory at its own temporary folder, since load and save resolve
 * the file from it.
 */
package com.er.camera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file: written, read back, migrated and clamped. */
class CameraSettingsTest {
    @TempDir
    Path dir;

    Path file() { return dir.resolve("config/bk_combat_camera.json"); }

    @Test
    void oldFileIsMigratedClampedAndRewritten() throws Exception {
        Minecraft.getInstance().gameDirectory = dir.toFile();
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "{\"otherCamerasSeen\": \"shouldersurfing\", \"aimDistance\": 0.7, \"viewFov\": 500,"
                + " \"shoulder\": -3, \"acquireRange\": 70, \"padLock\": 20}");
        CameraSettings s = CameraSettings.load();
        // Expected results from the old file: aimDistance 0.7 becomes 1.0, viewFov 500 clamps to
        // 110, and shoulder -3 becomes -1, with aimShoulder also reading -1. acquireRange 70
        // clamps to 64, releaseRange reads 64, and padLock 20 becomes -1.
        assertEquals(1.0, s.aimDistance);
        assertEquals(110, s.viewFov);
        assertEquals(-1, s.shoulder);
        assertEquals(-1, s.aimShoulder);
        assertEquals(64, s.acquireRange);
        assertEquals(64, s.releaseRange);
        assertEquals(-1, s.padLock);
        assertTrue(s.enabled);
        String written = Files.readString(file());
        // Migration writes the file back with aimProfileVersion 2 and the clamped values.
        assertTrue(written.contains("\"aimProfileVersion\": 2") && written.contains("\"viewFov\": 110.0"), written);

        s.distance = 5;
        s.save();
        assertEquals(5, CameraSettings.load().distance);
    }

    @Test
    void currentFileIsLeftAsItIsAndABrokenOneKeepsDefaults() throws Exception {
        Minecraft.getInstance().gameDirectory = dir.toFile();
        Files.createDirectories(file().getParent());
        String current = "{\"otherCamerasSeen\": \"shouldersurfing\", \"aimProfileVersion\": 2, \"aimDistance\": 0.7}";
        Files.writeString(file(), current);
        assertEquals(0.7, CameraSettings.load().aimDistance);
        // A file already at version 2 is read as written, keeping 0.7, and its contents on disk
        // are unchanged.
        assertEquals(current, Files.readString(file()));

        Files.writeString(file(), "{not json");
        // 57 is the default view FOV.
        assertEquals(57, CameraSettings.load().viewFov);
    }
}
