/*
 * Stateless camera math in degrees and seconds, plus three small trackers (Flick, Buttons,
 * Retention) that keep their state in the instance a caller holds and samples each frame or tick.
 * ease is a clamped smoothstep that shapes nearWeight and track. clamp turns non-finite input into
 * its minimum, and wrap keeps angle differences on the short way round. select picks a lock-on
 * target from screen-space candidates.
 */
package com.er.camera;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.UUID;

/** Pure camera policy functions. */
public final class CameraPolicy {
    private CameraPolicy() {}

    /**
     * Smoothstep on [0, 1]: 0.25 gives 0.0625 * 2.5 = 0.15625, and NaN clamps to 0.
     */
    public static double ease(double value) {
        double clamped = clamp(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * Example: distance 2.75 gives ease(0.5) = 0.5.
     */
    public static double nearWeight(double distance) {
        /* Zero at distance 1, growing smoothly to full weight at distance 4.5. */
        return ease((distance - 1.0) / 3.5);
    }

    public static double pitch(double pitch, boolean lockOn, boolean secondaryAim) {
        return pitch(pitch, lockOn, secondaryAim, false);
    }

    /**
     * Only lock-on without secondary aim uses the symmetric limit. A pitch of 45 while locked
     * gives 35, or 45 with keepLowTerrain. Other cases allow -60 to 70.
     */
    public static double pitch(double pitch, boolean lockOn, boolean secondaryAim, boolean keepLowTerrain) {
        double limit = keepLowTerrain ? 50.0 : 35.0;
        return lockOn && !secondaryAim ? clamp(pitch, -limit, limit) : clamp(pitch, -60.0, 70.0);
    }

    public static double track(
            double displayedYaw,
            double trackedYaw,
            double distance,
            double minimumStrength
    ) {
        // Steps by the wrapped difference times nearWeight times a strength from 0.25 to 1.
        // Example: displayed 170, tracked -170, distance 4.5 and strength 1 give wrap(190) = -170,
        // and strength 0 gives 175. At distance 1 or less the yaw stays put.
        return wrap(displayedYaw + wrap(trackedYaw - displayedYaw) * nearWeight(distance)
                * (0.25 + ease(minimumStrength) * 0.75));
    }

    /**
     * If minimum exceeds maximum, the result is minimum.
     */
    public static double clamp(double value, double minimum, double maximum) {
        return Double.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : minimum;
    }

    public static double distance(double displayed, int detentDelta) {
        return clamp(displayed + detentDelta * 0.5, 0.0, 6.0);
    }

    public static double wrap(double degrees) {
        // Java's remainder keeps the dividend's sign, so value lies in (-360, 360) before folding
        // into [-180, 180): 540 gives -180 and -190 gives 170. Infinite or NaN input yields NaN.
        double value = degrees % 360.0;
        return value >= 180.0 ? value - 360.0 : value < -180.0 ? value + 360.0 : value;
    }

    public static double smooth(double current, double target, double seconds, double elapsed) {
        // Elapsed is capped at 0.1 so a stall moves at most one short step, and seconds is floored
        // at 0.001 to avoid dividing by zero, which keeps the weight in [0, 1). With seconds and
        // elapsed both 0.1 the weight is about 0.63.
        double weight = 1.0 - Math.exp(-Math.min(0.1, Math.max(0, elapsed)) / Math.max(0.001, seconds));
        return current + (target - current) * weight;
    }

    public static double smoothAngle(double current, double target, double seconds, double elapsed) {
        double weight = 1.0 - Math.exp(-Math.min(0.1, Math.max(0, elapsed)) / Math.max(0.001, seconds));
        return wrap(current + wrap(target - current) * weight);
    }

    public record Stick(double x, double y) {
        public double magnitude() { return Math.hypot(x, y); }
    }

    /**
     * Radial deadzone with a 1.35 power curve that keeps direction and caps magnitude at 1.
     * Example: deadzone 0.2 and input (0, 0.6) give 0.5^1.35 ≈ 0.392, so (0, 0.392).
     */
    public static Stick stick(double lateral, double forward, double deadzone) {
        if (!Double.isFinite(lateral) || !Double.isFinite(forward)) return new Stick(0, 0);
        double size = Math.hypot(lateral, forward);
        // Capping at 0.9 keeps the divisor 1 - dead at least 0.1, and size is positive past this
        // check.
        double dead = clamp(deadzone, 0.0, 0.9);
        if (size <= dead) return new Stick(0, 0);

        double response = Math.pow(clamp((size - dead) / (1.0 - dead), 0.0, 1.0), 1.35);
        double scale = response / size;
        return new Stick(lateral * scale, forward * scale);
    }

    /**
     * Emits one ±1 per flick: the axis must drop below 0.25 before a value past 0.3 counts,
     * including after construction or reset.
     */
    public static final class Flick {
        private boolean released;
        public int sample(double value) {
            if (Math.abs(value) < 0.25) released = true;
            if (released && Math.abs(value) > 0.3) {
                released = false;
                return value < 0 ? -1 : 1;
            }
            return 0;
        }

        public void reset() { released = false; }
    }

    public static double friction(double cameraToTargetDegrees, double cone, double minimum) {
        double proximity = clamp(
                1.0 - Math.abs(cameraToTargetDegrees) / Math.max(0.01, cone),
                0.0,
                1.0
        );
        return 1.0 - clamp(minimum, 0.0, 0.9) * proximity;
    }

    /**
     * The first sample after construction or reset only records state and returns 0, so buttons
     * already held don't fire. Example: previous 0b0101 and pressed 0b0110 give 0b0010.
     */
    public static final class Buttons {
        private int previous;
        private boolean sampled;

        public int sample(int pressed) {
            if (!sampled) {
                sampled = true;
                previous = pressed;
                return 0;
            }
            int edges = pressed & ~previous;
            previous = pressed;
            return edges;
        }

        public void reset() { sampled = false; previous = 0; }

        public static boolean pressed(int edges, int button) {
            // Only bits 0 to 14 are recognised.
            return button >= 0 && button < 15 && (edges & (1 << button)) != 0;
        }
    }

    /**
     * Keeps a lock-on target through short spells hidden or beyond exit. lostAt and farAt hold the
     * tick each spell began, with -1 meaning none.
     */
    public static final class Retention {
        private UUID target;
        private long lostAt = -1L;
        private long farAt = -1L;

        public boolean keep(
                UUID requested,
                long tick,
                boolean exists,
                boolean visible,
                double distance,
                double exit,
                int graceTicks,
                int farGraceTicks
        ) {
            // A new target restarts both timers.
            if (!Objects.equals(target, requested)) {
                target = requested;
                lostAt = farAt = -1L;
            }
            if (requested == null || !exists) {
                clear();
                return false;
            }
            if (visible) {
                lostAt = -1L;
            } else if (lostAt < 0L) {
                lostAt = tick;
            }
            if (distance <= exit) farAt = -1L;
            else if (farAt < 0L) farAt = tick;
            // Both windows must hold: with graceTicks 10 and the target lost at tick 100, it is
            // kept through 109 and dropped at 110.
            return (lostAt < 0 || tick - lostAt < graceTicks)
                    && (farAt < 0 || tick - farAt < farGraceTicks);
        }

        public void clear() { target = null; lostAt = farAt = -1L; }
    }

    public record Candidate(
            int id,
            double horizontal,
            double vertical,
            double distance,
            boolean visible
    ) {}

    /**
     * Candidates beyond maxDistance are skipped. With direction 0, the pick is the candidate nearest
     * the screen centre plus a small distance term. Otherwise it is the nearest candidate at least
     * 0.5 degrees past the current one on that side. Ties go to the lower id.
     */
    public static OptionalInt select(
            List<Candidate> candidates,
            int currentEntityId,
            int horizontalDirection,
            double maxDistance
    ) {
        // Only visible candidates with positive distance and offsets under 80 horizontally and 65
        // vertically count.
        List<Candidate> usable = candidates.stream()
                .filter(candidate -> candidate.visible
                        && candidate.distance <= maxDistance
                        && candidate.distance > 0
                        && Math.abs(candidate.horizontal) < 80
                        && Math.abs(candidate.vertical) < 65)
                .toList();

        // If the current target is absent or filtered out, side selection measures from 0.
        double currentAngle = usable.stream()
                .filter(candidate -> candidate.id == currentEntityId)
                .mapToDouble(Candidate::horizontal)
                .findFirst()
                .orElse(0);

        // With direction 0, (3, 4) at distance 20 scores 6. With current at 10 and direction 1, a
        // candidate at 10.4 is excluded and one at 25 scores 15 plus 0.1 of its vertical offset.
        return usable.stream()
                .filter(candidate -> candidate.id != currentEntityId)
                .filter(candidate -> horizontalDirection == 0
                        || horizontalDirection * (candidate.horizontal - currentAngle) > 0.5)
                .min(Comparator
                        .comparingDouble((Candidate candidate) -> horizontalDirection == 0
                                ? Math.hypot(candidate.horizontal, candidate.vertical) + candidate.distance * 0.05
                                : Math.abs(candidate.horizontal - currentAngle) + Math.abs(candidate.vertical) * 0.1)
                        .thenComparingInt(Candidate::id))
                .map(candidate -> OptionalInt.of(candidate.id))
                .orElse(OptionalInt.empty());
    }
}
