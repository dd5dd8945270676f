/*
 * Exercises the pure functions and small state holders in CameraPolicy with fixed numbers, so each
 * expected value pins a formula. The covered areas are pitch limits, angle wrapping and smoothing,
 * lock tracking, zoom distance, stick shaping, flick and button edge detection, aim friction,
 * target retention and target selection. Flick, Buttons and Retention keep state between calls, so
 * their samples are taken in one ordered sequence and compared as an array.
 */
package com.er.camera;

import static com.er.camera.CameraPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class CameraPolicyTest {
    /**
     * The fifth Candidate argument is true for every candidate built here; the acquire test builds
     * candidate 1 with false, and it is never chosen.
     */
    private static Candidate c(int id, double h, double v, double d) { return new Candidate(id, h, v, d, true); }

    @Test
    void pitchNarrowsOnlyForLockWithoutSecondaryAim() {
        // While locked and not aiming, pitch is held to -35..50. With the second flag set, 80
        // comes back as 70; unlocked, the lower limit is -60, which is also where NaN lands.
        assertEquals(-35, pitch(-80, true, false), 1e-9);
        assertEquals(50, pitch(80, true, false, true), 1e-9);
        assertEquals(70, pitch(80, true, true), 1e-9);
        assertEquals(-60, pitch(-80, false, false, true), 1e-9);
        assertEquals(-60, pitch(Double.NaN, false, false), 1e-9);
    }

    @Test
    void anglesWrapAndTurnTheShortWay() {
        // wrap maps into [-180, 180): both 180 and -180 come back as -180, and 540 is one and a
        // half turns, so it also gives -180.
        assertEquals(-180, wrap(540), 1e-9);
        assertEquals(170, wrap(-190), 1e-9);
        assertEquals(-180, wrap(180), 1e-9);
        assertEquals(-180, wrap(-180), 1e-9);
        // From 170 toward -170 the short way is +20 across the seam, so smoothing moves 20 * (1 -
        // e^-1) upward and then wraps, instead of turning 340 degrees down.
        assertEquals(wrap(170 + 20 * (1 - Math.exp(-1))), smoothAngle(170, -170, 0.05, 0.05), 1e-9);
        // Lock tracking: no pull at point blank, a quarter when just entered, all of it later.
        assertEquals(10, track(10, 50, 1.0, 1), 1e-9);
        // The gap is 40 degrees, and a quarter of it gives 10 + 10 = 20.
        assertEquals(20, track(10, 50, 4.5, 0), 1e-9);
        // The 20-degree gap across the seam is taken in full, landing exactly on -170 rather than
        // on 190.
        assertEquals(-170, track(170, -170, 9, 1), 1e-9);
    }

    @Test
    void smoothingCapsLongFramesAndZoomStaysInRange() {
        // A step of 10 gives the same result as a step of 0.1, so long frames are capped. A
        // negative step moves nothing, and a zero time constant jumps straight to the target.
        assertEquals(smooth(0, 1, 0.05, 0.1), smooth(0, 1, 0.05, 10), 1e-12);
        assertEquals(1 - Math.exp(-1), smooth(0, 1, 0.05, 0.05), 1e-12);
        assertEquals(0, smooth(0, 1, 0.05, -1), 1e-12);
        assertEquals(1, smooth(0, 1, 0, 0.1), 1e-9);
        // The zoom is held within range: distance(5.8, 3) is expected as 6 and distance(0.2, -1)
        // as 0.
        assertEquals(6, distance(5.8, 3), 1e-9);
        assertEquals(0, distance(0.2, -1), 1e-9);
    }

    @Test
    void padStickDeadzoneFlickButtonsAndFriction() {
        // Below the 0.2 deadzone, and for NaN input, the stick reads as zero.
        assertEquals(0, stick(0.1, 0.1, 0.2).magnitude());
        assertEquals(0, stick(Double.NaN, 1, 0.2).magnitude());
        // (0.36, 0.48) has length 0.6, which rescales past the deadzone to (0.6 - 0.2) / (1 - 0.2)
        // = 0.5; that is raised to the 1.35 curve and keeps the 3:4 direction.
        Stick s = stick(0.36, 0.48, 0.2);
        assertEquals(Math.pow(0.5, 1.35), s.magnitude(), 1e-9);
        assertEquals(0.75, s.x() / s.y(), 1e-9);
        // x of -0.6 is the unit direction -3/5 times a magnitude of 1.
        assertEquals(-0.6, stick(-3, 4, 5.0).x(), 1e-9);

        Flick f = new Flick();
        // A flick fires once, with its sign, when the axis enters the push zone after coming back
        // near centre. The opening 0.9 does not fire and holding -0.9 does not repeat; 0.28 stays
        // under the threshold that 0.31 crosses.
        int[] fired = {f.sample(0.9), f.sample(0.1), f.sample(-0.5), f.sample(-0.9), f.sample(0.28), f.sample(0), f.sample(0.31)};
        assertArrayEquals(new int[] {0, 0, -1, 0, 0, 0, 1}, fired);

        Buttons b = new Buttons();
        // sample returns only the bits that turned on since the previous sample, and the first
        // call reports nothing even with buttons down.
        assertArrayEquals(new int[] {0, 0b010, 0, 0, 0b100}, new int[] {b.sample(0b101), b.sample(0b111), b.sample(0b111), b.sample(0), b.sample(0b100)});
        assertTrue(Buttons.pressed(1 << 3 | 1 << 15, 3));
        assertFalse(Buttons.pressed(1 << 3 | 1 << 15, 15));

        // Outside the radius of 8 there is no slowdown. Halfway in at strength 0.5 the factor is 1
        // - 0.5 * 0.5 = 0.75, and a strong pull at the centre is floored at 0.1.
        assertEquals(1, friction(-20, 8, 0.5), 1e-9);
        assertEquals(0.75, friction(-4, 8, 0.5), 1e-9);
        assertEquals(0.1, friction(0, 8, 2.0), 1e-9);
    }

    @Test
    void retentionSurvivesOcclusionAndRangeOnlyForTheirGrace() {
        Retention r = new Retention();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // Exit range 10, occlusion grace 3 ticks, range grace 2 ticks.
        boolean[] kept = {
                k(r, a, 1, false, 5), k(r, a, 3, false, 5), k(r, a, 4, true, 5), // seen: timer restarts
                k(r, a, 5, false, 5), k(r, a, 7, false, 5), k(r, a, 8, false, 5),
                k(r, b, 9, false, 5), // new target restarts timers
                k(r, b, 10, true, 12), k(r, b, 11, true, 12), k(r, b, 12, true, 12),
                k(r, b, 13, false, 10), // back inside exit
                r.keep(b, 14, false, true, 5, 10, 3, 2), // gone: forgotten
                k(r, b, 20, false, 5), k(r, null, 21, true, 5),
                new Retention().keep(a, 0, true, false, 5, 10, 0, 2)};
        // Reading the results: a, hidden from tick 4, is kept through tick 7 and dropped at 8, and
        // b, out of range from tick 10, is dropped at 12. A false third argument forgets the
        // target, so b at tick 20 starts fresh and is kept. A null id is never kept, and an
        // occlusion grace of 0 drops a hidden target at once.
        assertArrayEquals(new boolean[] {true, true, true, true, true, false, true, true, true, false,
                true, false, true, false, false}, kept);
    }

    private static boolean k(Retention r, UUID id, long tick, boolean visible, double distance) {
        // Passes true for the flag that the tick-14 call clears to forget the target.
        return r.keep(id, tick, true, visible, distance, 10, 3, 2);
    }

    @Test
    void acquirePicksUsableCandidateNearestTheCentre() {
        List<Candidate> list = List.of(new Candidate(1, 0, 0, 5, false), c(2, 1, 0, 21), c(3, 80, 0, 5),
                c(4, 0, 65, 5), c(5, 0, 0, 0), c(6, 3, 4, 2), c(7, -4, 3, 4), c(8, 6, 0, 1));
        // Candidates 1 to 5 are each ruled out: unusable, 21 beyond range 20, 80 off horizontally,
        // 65 off vertically, and distance 0. Candidates 6 and 7 are both 5 off centre, and 6 wins
        // because it is nearer (2 against 4).
        assertEquals(OptionalInt.of(6), select(list, -1, 0, 20));
        // With only the five ruled-out candidates left, nothing is picked.
        assertEquals(OptionalInt.empty(), select(list.subList(0, 5), -1, 0, 20));
        assertEquals(OptionalInt.of(2), select(List.of(c(9, 3, 0, 2), c(2, -3, 0, 2)), -1, 0, 20));
        assertEquals(OptionalInt.of(10), select(List.of(c(9, 0, 5, 10), c(10, 3, 4, 1)), -1, 0, 20));
    }

    @Test
    void cyclingMovesToTheNextTargetOnThatSide() {
        // Cycling measures from the current target's horizontal angle (10 for id 2) and takes the
        // nearest candidate at least 0.5 further in the requested direction.
        List<Candidate> list = List.of(c(1, -30, 0, 5), c(2, 10, 0, 5), c(3, 10.4, 0, 5),
                c(4, 25, 0, 5), c(5, 22, 40, 5), c(6, -12, 0, 5));
        assertEquals(OptionalInt.of(4), select(list, 2, 1, 20));   // 3 is < 0.5 past, 5 is far off vertically
        assertEquals(OptionalInt.of(6), select(list, 2, -1, 20));
        assertEquals(OptionalInt.empty(), select(list, 1, -1, 20)); // no wrap-around
        assertEquals(OptionalInt.of(2), select(list, 99, 1, 20));  // unusable current: from centre
    }
}
