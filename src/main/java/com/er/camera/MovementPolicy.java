package com.er.camera;

/** Locked movement follows either the target heading or the screen orbit. */
public final class MovementPolicy {
    private MovementPolicy() {}

    public static final class Orbit {
        private boolean active;
        private double yaw;

        /**
         * Without free look, follow lockOn when locked, otherwise the camera. With
         * free look and no lock, the camera yaw from the first call is held until reset or
         * until free look ends.
         */
        public double movementYaw(double camera, double lockOn, boolean locked, boolean horizontalFreeLook) {
            if (!horizontalFreeLook) {
                active = false;
                return locked ? lockOn : camera;
            }
            if (locked) {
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
