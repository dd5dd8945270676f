/*
 * Holds the client camera options as public fields with defaults, and reads and writes them with
 * Gson as JSON in the game directory's config folder. load parses the file and carries older files
 * forward by adjusting the aim distance and aim shoulder from the aim profile version. It then
 * validates the values and lets ThirdPersonCompatibility adjust them, and writes the file back
 * when a migration or that adjustment reports a change. A missing file, any read or parse failure,
 * or a null Gson result gives fresh defaults instead. save always validates first, then writes a
 * temporary sibling file and moves it over the real one.
 */
package com.er.camera.client;

import com.er.camera.CameraAimProfile;
import com.er.camera.CameraPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/** Client-side camera options, stored as JSON in the game's config folder. */
public final class CameraSettings {
    public boolean enabled = true, autoThirdPerson = true, controllerCamera = true, aimAssist = true, autoVisibility = true;
    public boolean freeMovementMouse = false, freeMovementPad = true;
    public boolean attackCameraMouse = true, attackCameraPad = false;
    public double viewFov = 57, height = 1.7, distance = 3, aimDistance = 1, deadzone = 0.10;
    public double yawSpeed = 93.75, pitchSpeed = 75, friction = 0.5;
    public double aimYawScale = 0.30, aimPitchScale = 0.30;
    public String otherCamerasSeen = "";
    /**
     * Files written without this key are treated as version 0 in load, not as this default.
     */
    public int aimProfileVersion = 2;
    public int aimShoulder = 1;
    /**
     * After validate, shoulder is only -1, 0 or 1, and releaseRange is never below acquireRange.
     */
    public int shoulder = 1, obstructionGrace = 60, rangeGrace = 30, acquireRange = 50, releaseRange = 50;
    /**
     * Gamepad button indices; -1 means unbound, and validate turns any index outside the GLFW
     * gamepad range into -1.
     */
    public int padLock = 10, padRecenter = 9, padShoulder = -1, padAimShoulder = -1, padNear = -1, padFar = -1;
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is resolved again on every call from the running client's game directory.
     */
    private static Path path() { return Minecraft.getInstance().gameDirectory.toPath().resolve("config/bk_combat_camera.json"); }
    public static CameraSettings load() {
        try {
            if (Files.isRegularFile(path())) {
                JsonObject data = JsonParser.parseString(Files.readString(path())).getAsJsonObject();
                CameraSettings s = JSON.fromJson(data, CameraSettings.class);
                if (s != null) {
                    // Gson leaves an absent field at its initializer of 2, so the raw JSON is
                    // checked for the key; a file without it counts as version 0, which sets
                    // migrated and passes aimDistance through restoredDistance(0, ...).
                    int previousVersion = data.has("aimProfileVersion") ? s.aimProfileVersion : 0;
                    boolean migrated = previousVersion < 2;
                    s.aimDistance = CameraAimProfile.restoredDistance(previousVersion, s.aimDistance);
                    // Math.max keeps any version newer than 2 as it is rather than lowering it.
                    s.aimProfileVersion = Math.max(2, previousVersion);
                    if (!data.has("aimShoulder")) {
                        // Older files have no aimShoulder, so it follows the view shoulder: -1
                        // stays -1, while 0 or 1 both become 1.
                        s.aimShoulder = s.shoulder < 0 ? -1 : 1;
                    }
                    s.validate();
                    // A true result, like a migration, makes load rewrite the file so the change
                    // persists.
                    boolean newAlternative = ThirdPersonCompatibility.defaults(s);
                    if (migrated || newAlternative) {
                        s.save();
                    }
                    return s;
                }
            }
        } catch (Exception error) { LogUtils.getLogger().warn("Keeping camera defaults; could not read client options", error); }
        // Also reached when the file is absent or Gson returns null.
        CameraSettings defaults = new CameraSettings();
        if (ThirdPersonCompatibility.defaults(defaults)) {
            defaults.save();
        }
        return defaults;
    }
    /**
     * Restores only the four view fields to their initial values; aim, range and gamepad options
     * are left as they are.
     */
    public void resetDefaultView() {
        distance = 3.0;
        shoulder = 1;
        height = 1.7;
        viewFov = 57.0;
    }
    /**
     * Clamps every numeric option into range, for example acquireRange 70 becomes 64 and then
     * releaseRange 50 becomes max(64, 50) = 64.
     */
    public void validate() {
        viewFov = CameraPolicy.clamp(viewFov, 30, 110); height = CameraPolicy.clamp(height, 0.8, 2.4); distance = CameraPolicy.clamp(distance, 0, 6);
        aimDistance = CameraPolicy.clamp(aimDistance, 0.5, 3);
        deadzone = CameraPolicy.clamp(deadzone, 0, 0.5); yawSpeed = CameraPolicy.clamp(yawSpeed, 20, 360); pitchSpeed = CameraPolicy.clamp(pitchSpeed, 20, 240);
        friction = CameraPolicy.clamp(friction, 0, 0.9);
        aimYawScale = CameraPolicy.clamp(aimYawScale, 0, 2);
        aimPitchScale = CameraPolicy.clamp(aimPitchScale, 0, 2);
        // Integer.compare folds shoulder to its sign, so 5 becomes 1; aimShoulder has no centre
        // value, so 0 becomes 1.
        shoulder = Integer.compare(shoulder, 0); aimShoulder = aimShoulder < 0 ? -1 : 1; obstructionGrace = Math.max(0, Math.min(200, obstructionGrace));
        rangeGrace = Math.max(0, Math.min(100, rangeGrace)); acquireRange = Math.max(4, Math.min(64, acquireRange));
        releaseRange = Math.max(acquireRange, Math.min(96, releaseRange)); padLock = button(padLock); padRecenter = button(padRecenter);
        padShoulder = button(padShoulder); padAimShoulder = button(padAimShoulder); padNear = button(padNear); padFar = button(padFar);
    }
    private static int button(int n) { return n >= 0 && n <= GLFW.GLFW_GAMEPAD_BUTTON_LAST ? n : -1; }
    public void save() {
        validate();
        // The temporary file sits beside the target so the move is a rename within one directory
        // and a reader never sees a half-written file.
        try { Files.createDirectories(path().getParent()); Path temp = path().resolveSibling("bk_combat_camera.json.tmp");
            Files.writeString(temp, JSON.toJson(this) + "\n");
            try { Files.move(temp, path(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
            catch (AtomicMoveNotSupportedException e) { Files.move(temp, path(), StandardCopyOption.REPLACE_EXISTING); } }
        catch (Exception error) { LogUtils.getLogger().warn("Could not save camera client options", error); }
    }
}
