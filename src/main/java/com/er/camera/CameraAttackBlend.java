/*
 * Detects rising edges of the input and attack flags to drive a 0.12-second smoothstep weight, and
 * gives a capped per-frame turn fraction. update must be called every tick for the edges to be
 * seen.
 */
package com.er.camera;

/** Eased blend that restarts on each new input or attack edge. */
public final class CameraAttackBlend {
    public static final double SECONDS = 0.12;
    public record Sample(boolean began, boolean active, double weight) {}

    private boolean inputLastTick;
    private boolean attackingLastTick;
    private boolean active;
    private double started;

    public static double turnFraction(final double degrees, final double elapsed) {
        if (degrees < 0.0001) {
            return 1.0;
        }
        final double dt = CameraPolicy.clamp(elapsed, 0.0, 0.1);
        final double step = 720.0 * dt;
        if (degrees <= step) {
            return 1.0;
        }
        // The result is the lesser of an exponential ease with a 0.05 s time constant and a 720°/s
        // rate cap: 90° over 0.05 s gives min(0.63, 36/90) = 0.4.
        return Math.min(-Math.expm1(-dt / 0.05), step / degrees);
    }

    public void reset() {
        active = false;
        attackingLastTick = false;
        inputLastTick = false;
    }

    public Sample update(final boolean input, final boolean attacking, final double now) {
        final boolean begin = (input && !inputLastTick) || (attacking && !attackingLastTick);
        if (begin) {
            started = now;
            active = true;
        }
        inputLastTick = input;
        attackingLastTick = attacking;
        final double u = active ? CameraPolicy.clamp((now - started) / SECONDS, 0.0, 1.0) : 1.0;
        if (u >= 1.0) {
            active = false;
        }
        // Smoothstep of u; when no blend is running, u is 1, so the weight is 1.
        return new Sample(begin, active, u * u * (3.0 - 2.0 * u));
    }
}
