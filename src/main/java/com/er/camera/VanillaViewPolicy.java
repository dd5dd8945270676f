package com.er.camera;

/** Policy for the native-camera mode. */
public final class VanillaViewPolicy {
    private VanillaViewPolicy() {}

    /** Heading of the movement input, offset from the camera yaw. */
    public static double heading(double cameraYaw, double horizontal, double vertical) {
        // An input of (1, 0) returns cameraYaw unchanged, and (0, 1) subtracts 90.
        return cameraYaw - Math.toDegrees(Math.atan2(vertical, horizontal));
    }

    /** Returns (strafe, forward) after converting a world-relative locked movement heading. */
    public static double[] input(double strafe, double forward, double cameraYaw, double movementYaw) {
        // Rotates the input by the wrapped yaw difference. Equal yaws leave it unchanged, and a 90
        // degree difference turns forward 1 into strafe -1.
        double relative = Math.toRadians(CameraPolicy.wrap(cameraYaw - movementYaw));
        double cosine = Math.cos(relative);
        double sine = Math.sin(relative);
        return new double[]{
                strafe * cosine - forward * sine,
                forward * cosine + strafe * sine
        };
    }

    /** Turns exponentially toward the target with a 0.08 second time constant. */
    public static double turn(double current, double target, double seconds) {
        // Unlike CameraPolicy.smooth, elapsed time is not capped, and the result is not wrapped.
        double weight = 1.0 - Math.exp(-Math.max(0.0, seconds) / 0.08);
        return current + CameraPolicy.wrap(target - current) * weight;
    }

    public static boolean owns(boolean active, boolean alive, boolean thirdPerson, boolean aerialKiting) {
        return active && alive && thirdPerson && !aerialKiting;
    }
}
