package com.er.camera;

/** Locked movement follows either the target heading or the screen orbit. */
public final class MovementPolicy {
    private MovementPolicy() {}

    public static final class Orbit {
        private boolean active;
        private double yaw;

        /**
         * Without free look, follow lockOn when the runtime is loaded, otherwise the camera. With
         * free look and no runtime, the camera yaw from the first call is held until reset or
         * until free look ends.
         */
        public double movementYaw(double camera, double lockOn, boolean runtimeLoaded, boolean horizontalFreeLook) {
            if (!horizontalFreeLook) {
                active = false;
                return runtimeLoaded ? lockOn : camera;
            }
            if (runtimeLoaded) {
                active = true;
                yaw = lockOn;
                return lockOn;
            }
            if (!active) {
                active = true;
                yaw = camera;
            }
            return yaw;
        }

        public void reset() { active = false; }
    }
}
