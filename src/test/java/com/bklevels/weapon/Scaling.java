// Test stand-in for the levels mod's weapon Scaling: only what er_animations reaches by reflection.
// A grade scales by its share of the points over the level; a grade no test has set gives no bonus,
// so other tests see a factor of 1, and a grade set to null has no curve (the API answers null).
package com.bklevels.weapon;

import java.util.EnumMap;
import java.util.Map;

public final class Scaling {
    private Scaling() {}

    public enum Grade { S, A, B, C, D, E }

    public static final Map<Grade, Double> SHARE = new EnumMap<>(Grade.class);

    public static Double weaponStatBonus(double points, int level, Grade grade) {
        if (!SHARE.containsKey(grade)) return 0.0;
        Double share = SHARE.get(grade);
        return share == null ? null : share * points / (points + level);
    }
}
