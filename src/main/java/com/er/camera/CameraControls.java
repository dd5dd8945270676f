package com.er.camera;

/** Kernel for default (strafe) vs explicit Free Look view separation. */
public final class CameraControls {
    private CameraControls() {}

    public enum Navigation { FREE, STRAFE, FREE_LOOK }

    /**
     * Locked, guarded and aiming always strafe. Otherwise explicit Free Look wins,
     * and the configured Free/Strafe default of the current input device applies.
     */
    public static Navigation navigation(final boolean controller, final boolean configuredFree,
                                        final boolean controllerConfiguredFree, final boolean locked,
                                        final boolean guard, final boolean aim, final boolean freeLook) {
        // Lock, guard and aim override both Free Look and the configured default.
        if (locked || guard || aim) {
            return Navigation.STRAFE;
        }
        if (freeLook) {
            return Navigation.FREE_LOOK;
        }
        final boolean configuredMode = controller ? controllerConfiguredFree : configuredFree;
        return configuredMode ? Navigation.FREE : Navigation.STRAFE;
    }

    public static double padLookRate(final double baseDegreesPerSecond, final double aimScale,
                                    final boolean aiming) {
        // The aim scale applies only while aiming.
        return baseDegreesPerSecond * (aiming ? aimScale : 1.0);
    }

    public static int shoulderClicks(final boolean aiming, final int navigation,
                                     final int aim, final boolean linked) {
        // When linked, the larger count is used whether or not the player is aiming.
        return linked ? Math.max(navigation, aim) : aiming ? aim : navigation;
    }

    public static int swappedShoulder(final int navigationSide) {
        // Zero and positive sides both become -1. Only a negative side becomes 1.
        return navigationSide < 0 ? 1 : -1;
    }

    /** Scales the native FOV by the view FOV relative to the configured reference FOV. */
    public static double fov(final double nativeFov, final double referenceFov,
                             final double viewFov) {
        // Both FOVs are clamped to 30..110. With native 70, reference 70 and view 90 the
        // result is 90.
        return nativeFov * CameraPolicy.clamp(viewFov, 30.0, 110.0)
                / CameraPolicy.clamp(referenceFov, 30.0, 110.0);
    }
}
