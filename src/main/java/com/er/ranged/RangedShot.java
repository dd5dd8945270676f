/*
 * Turns a bow's draw time or a crossbow shot into per-tick values: speed in m/s divided by 20,
 * gravity 9.8 × scale / 400, and damage.
 */
package com.er.ranged;

public record RangedShot(
        double speed,
        double gravity,
        double damageSpeed,
        boolean perfect
) {
    public static final double DRAW_SECONDS = 13d / 20d;
    public static final double OVERDRAW_SECONDS = 7d;
    public static final double CROSSBOW_RELOAD_SECONDS = 1d;

    /**
     * Draw value reaches 1 at 0.65 s and grows slowly after it; 0.65–0.79 s is perfect. Example:
     * 0.3 s gives value 0.46, power 0.40, speed 102 m/s (5.1 per tick).
     */
    public static RangedShot bow(double held) {
        double value = held < DRAW_SECONDS
                ? Math.max(0d, held) / DRAW_SECONDS
                : 1d + (held - DRAW_SECONDS) / OVERDRAW_SECONDS;
        boolean perfect = value >= 0.999d && value <= 1.02d;
        double power = Math.max(0d, Math.min(1d, (Math.min(1d, value) - 0.1d) / 0.9d));
        double speed = perfect ? 200d : 70d + 80d * power;
        double gravity = perfect ? 0.1d : 0.2d - 0.1d * power;
        double damageRate = perfect ? 1.8d : 1d + 0.45d * power;
        return new RangedShot(speed / 20d, 9.8d * gravity / 400d, 3d * damageRate, perfect);
    }

    public static RangedShot crossbow() {
        // 165 m/s with a 0.1 gravity scale, converted to per-tick units.
        return new RangedShot(165d / 20d, 9.8d * 0.1d / 400d, 3.15d, false);
    }

    public static int reloadTicks(int vanillaCharge) {
        return Math.max(1, (int) Math.round(CROSSBOW_RELOAD_SECONDS * Math.max(1, vanillaCharge) * 20d / 25d));
    }
}
