/*
 * Keeps a spring-smoothed aim yaw and reports how far the native heading differs from it.
 * correction seeds the spring on its first active call and advances it on later calls. It drops
 * the state whenever aiming stops, so the next activation starts fresh.
 */
package com.er.camera;

/** Smooths the aim yaw and returns the head correction toward it. */
public final class CameraAimFacing {
    public static final double SMOOTH_TIME = 0.06;

    private final CameraSpring yaw = new CameraSpring();
    private boolean ready;
    private double time;

    public void reset() { this.ready = false; }

    public void seed(final double yaw, final double now) {
        this.yaw.reset(yaw);
        this.ready = true;
        this.time = now;
    }

    public static double modelTarget(final double aim, final double model, final double nativeHead) {
        return aim + CameraPolicy.wrap(model - nativeHead);
    }

    /** Returns the wrapped difference between the native heading and the smoothed aim heading. */
    public double correction(final double native180, final double aim180, final boolean active,
                            final double now) {
        if (!active) {
            reset();
            return 0.0;
        }
        if (!ready) {
            yaw.reset(aim180);
            ready = true;
            time = now;
        } else {
            final double dt = CameraPolicy.clamp(now - time, 0.0, 0.1);
            // time never moves backward, so a call with an older now gets dt 0.
            time = Math.max(time, now);
            // Unwrapping the target around the current value keeps the spring on the short path: a
            // value of 170 and an aim of -170 give a target of 190, not -170.
            final double target = yaw.value() + CameraPolicy.wrap(aim180 - yaw.value());
            yaw.update(target, SMOOTH_TIME, dt);
        }
        return CameraPolicy.wrap(native180 - yaw.value());
    }
}
