/*
 * Geometry helpers for a horizontal heavy swing: detecting a sideways roll angle, lowering the
 * swing origin, and building the box the sweep covers.
 */
package com.er.weapon;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HorizontalHeavyArc {
    public static final double HEIGHT_DROP = 0.3;
    public static final double HALF_HEIGHT = 0.1;

    private HorizontalHeavyArc() {
    }

    public static boolean isFlatRoll(float degrees) {
        if (!Float.isFinite(degrees)) {
            return false;
        }
        // IEEEremainder by 180 folds any angle into [-90, 90], so the absolute value is 90 only
        // for odd multiples of 90, e.g. 270 gives -90, so 90, and the result is true.
        double normalized = Math.abs(Math.IEEEremainder(degrees, 180.0));
        return Math.abs(normalized - 90.0) < 0.001;
    }

    public static Vec3 lower(Vec3 shoulder) {
        return shoulder.subtract(0.0, HEIGHT_DROP, 0.0);
    }

    public static AABB sweep(Vec3 tip, Vec3 origin, double reach) {
        // The box spans tip to origin, widened horizontally by reach plus 0.2 but only 0.1
        // vertically.
        return new AABB(tip, origin).inflate(reach + 0.2, HALF_HEIGHT, reach + 0.2);
    }
}
