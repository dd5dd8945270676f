/*
 * Fixed aim-camera distances and heights, plus a migration for an old saved distance.
 */
package com.er.camera;

public final class CameraAimProfile {
    public static final double DISTANCE = 1.0;
    public static final double HEIGHT = 1.7;
    public static final double CROUCH_HEIGHT = 1.07;
    public static final double SHOULDER = 0.5;
    private CameraAimProfile() {}
    /**
     * Only a value of exactly 0.7 from version 1 or older becomes 1.0.
     */
    public static double restoredDistance(final int version, final double distance) {
        return version <= 1 && distance == 0.7 ? DISTANCE : distance;
    }
}
