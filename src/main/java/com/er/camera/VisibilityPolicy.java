package com.er.camera;

/** Deterministic camera avoidance and shoulder-offset limits. */
public final class VisibilityPolicy {
    public static final double AIM_OPACITY = 0.92;

    private VisibilityPolicy() {}

    /** Fixed opacity while aiming, otherwise fades with distance from the body. */
    public static double alpha(double offset, boolean aiming) {
        return aiming ? AIM_OPACITY : alpha(offset);
    }

    /** Fully faded within 0.12 of the body and fully opaque from 0.8. */
    public static double alpha(double offset) {
        // For example, offset 0.46 gives 0.5.
        return CameraPolicy.ease((offset - 0.12) / 0.68);
    }

    /** Narrows the shoulder offset when the obstructed distance falls well short of the centered one. */
    public static double shoulder(double requested, double stableDistance, double centeredDistance) {
        // Offsets up to 0.2, and obstructions that shorten the distance by less than 0.4, keep the
        // request.
        if (Math.abs(requested) <= 0.2 || centeredDistance - stableDistance < 0.4) return requested;
        // The limit grows from 0.2 at distance 0.05 to 0.23 at 2.0. The sign is kept and the
        // offset is never widened.
        double limit = 0.2 + 0.03 * CameraPolicy.clamp((stableDistance - 0.05) / 1.95, 0, 1);
        return Math.copySign(Math.min(Math.abs(requested), limit), requested);
    }
}
