package com.er.camera;

/**
 * After travel ends, eases the shown yaw back to the native yaw, and only
 * while the player still has an attack input.
 */
public final class CameraTravelFacing {
    public static final double HANDOFF_TIME = 0.12;

    /** Spring smoothing time used during the attack handoff. */
    public static final double ATTACK_SMOOTH_TIME = 0.08;

    public record Frame(double yaw, boolean oriented) {}

    private final CameraSpring spring = new CameraSpring();
    private boolean travelling;
    private boolean handoff;
    private double shown;
    private double time;
    private double started;

    public void reset() {
        travelling = handoff = false;
    }

    /** Records the shown yaw and clears the travel and handoff state. */
    public void observe(double yaw, double seconds) {
        travelling = handoff = false;
        shown = yaw;
        time = seconds;
    }

    /** Follows the native yaw while travelling, or runs a short handoff after travel while attacking. */
    public Frame update(
            double naturalYaw,
            double heading,
            boolean moving,
            boolean attackHeld,
            double seconds
    ) {
        // While moving, follow the native yaw and cancel any handoff.
        if (moving) {
            travelling = true;
            handoff = false;
            shown = naturalYaw;
            time = seconds;
            return new Frame(naturalYaw, false);
        }

        // A handoff starts only on the first still frame after travel, and only if attack is held.
        // It starts from the last shown yaw.
        if (travelling && attackHeld) {
            spring.reset(shown);
            time = seconds;
            started = seconds;
            handoff = true;
        }
        travelling = false;
        // Releasing attack ends the handoff at once and resyncs to the native yaw.
        if (!handoff || !attackHeld) {
            observe(naturalYaw, seconds);
            return new Frame(naturalYaw, false);
        }

        // A stalled or backward clock gives a step of 0 to 0.1 seconds.
        double dt = CameraPolicy.clamp(seconds - time, 0.0, 0.1);
        time = Math.max(time, seconds);
        spring.update(
                spring.value() + CameraPolicy.wrap(naturalYaw - spring.value()),
                ATTACK_SMOOTH_TIME,
                dt
        );

        shown = spring.value();
        // Stays oriented for at least HANDOFF_TIME and until within 0.1 degrees of the native yaw.
        if (seconds - started < HANDOFF_TIME || Math.abs(CameraPolicy.wrap(naturalYaw - shown)) > 0.1) {
            return new Frame(shown, true);
        }

        observe(naturalYaw, seconds);
        return new Frame(naturalYaw, false);
    }
}
