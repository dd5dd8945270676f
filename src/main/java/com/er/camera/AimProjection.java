/*
 * Pinhole projection from camera-space coordinates to integer pixels. It returns empty for
 * non-finite input, for points not in front of the camera and for results near the screen edge.
 */
package com.er.camera;

import java.util.Optional;

/** Projects camera-space points to screen pixels for a symmetric vertical FOV. */
public final class AimProjection {
    private AimProjection() {}

    public record Point(int x, int y) {}

    /** Converts Minecraft's camera basis (left/up/forward) before projecting. */
    public static Optional<Point> minecraftScreen(final double left, final double up,
            final double forward, final int width, final int height, final double verticalFovDegrees) {
        // Negating left and forward turns Minecraft's basis into one where +x is right and the
        // camera looks down -z.
        return screen(-left, up, -forward, width, height, verticalFovDegrees);
    }

    public static Optional<Point> screen(final double x, final double y, final double z, final int width,
            final int height, final double verticalFovDegrees) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z) || z >= -0.05
                || width <= 0 || height <= 0) {
            return Optional.empty();
        }
        final double halfFov = Math.toRadians(
                CameraPolicy.clamp(verticalFovDegrees, 1.0, 179.0)) * 0.5;
        // With height 1080 and a 90° FOV, tan(45°) is 1, so focal is 540. A point at x=1, z=-2 on
        // a 1920-wide screen then lands at sx = 960 + 1*540/2 = 1230.
        final double focal = height / (2.0 * Math.tan(halfFov));
        final double sx = width * 0.5 + x * focal / -z;
        final double sy = height * 0.5 - y * focal / -z;
        // Results within 4 px of the left or top edge, or within 5 px of the right or bottom edge,
        // count as off-screen.
        if (sx < 4.0 || sy < 4.0 || sx > width - 5 || sy > height - 5) {
            return Optional.empty();
        }
        return Optional.of(new Point((int) Math.round(sx), (int) Math.round(sy)));
    }
}
