/*
 * Boolean rules deciding when the character faces a manually driven yaw and when strafe travel
 * steering applies.
 */
package com.er.camera;

/** The manual character-facing yaw policy, isolated from the Minecraft entity field writes. */
public final class CameraLookSample {
    private CameraLookSample() {}

    public static float angle(final float nativeAngle, final float manual, final boolean manualLook) {
        return manualLook ? manual : nativeAngle;
    }

    public static boolean manual(final boolean active, final boolean cameraReady, final boolean locked,
                                 final boolean orbit) {
        // A locked target suppresses manual look unless the camera is orbiting.
        return active && cameraReady && (!locked || orbit);
    }

    public static boolean travel(final boolean strafe, final boolean moving, final boolean locked,
                                 final boolean orbit, final boolean action) {
        return strafe && moving && !locked && !orbit && !action;
    }
}
