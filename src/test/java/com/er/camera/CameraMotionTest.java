/*
 * Drives CameraMotion with fixed eye and stand heights and checks the frames it returns. The first
 * frame snaps to the target for mode and pose, and later frames ease by springs with a capped
 * frame time. After reset the next frame snaps again, and collision pulls in at once but recovers
 * smoothly.
 */
package com.er.camera;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CameraMotionTest {
    // Eye height 1.5, aim distance 1.2, stand 1.7, lock stand 1.8.
    private static CameraMotion.Frame at(CameraMotion m, double now, boolean l, boolean a, boolean c,
                                         double body, int free, int aim, double zoom, boolean sprint) {
        return m.update(l, a, c, body, 1.5, free, aim, zoom, 1.2, 1.7, 1.8, now, sprint);
    }

    private static void frame(double distance, double shoulder, double vertical, CameraMotion.Frame f) {
        assertArrayEquals(new double[] {distance, shoulder, vertical},
                new double[] {f.distance(), f.shoulder(), f.vertical()}, 1e-6, f.toString());
    }

    /**
     * A fresh CameraMotion at time 3 has no earlier frame, so this frame shows the target itself.
     */
    private static CameraMotion.Frame first(boolean l, boolean a, boolean c, double body, int free, int aim, double zoom, boolean sprint) {
        return at(new CameraMotion(), 3, l, a, c, body, free, aim, zoom, sprint);
    }

    @Test
    void firstFrameSnapsToTheTargetsOfModeAndPose() {
        // With free 1, zoom 1.5 over a base of 2.0 gives 3.5; zoom -4 stays at 2.0 and zoom 9
        // stops at 8.0. The shoulder follows the sign of free, giving 0.5, 0 or -0.5.
        frame(3.5, 0.5, 0.2, first(false, false, false, 1.8, 1, 1, 1.5, false));
        frame(2.0, 0.0, 0.2, first(false, false, false, 1.8, 0, 1, -4, false));
        frame(8.0, -0.5, 0.2, first(false, false, false, 1.8, -2, 1, 9, false));
        frame(2.2, 0.5, 0.2, first(false, false, false, 1.8, 1, 1, 0, true));   // sprint keeps 0.2 zoom
        frame(2.2, -0.4, 0.3, first(true, false, false, 1.8, -3, 1, 0, false)); // lock: narrower shoulder
        frame(2.2, 0.5, -0.5, first(true, false, true, 1.8, 1, 1, 0, false));
        frame(2.2, 0.5, -0.5, first(true, false, false, 0.6, 1, 1, 0, false));  // swimming
        frame(2.0, 0.5, -0.7, first(false, false, false, 0.6, 1, 1, 0, false));
        frame(1.2, -0.5, 0.2, first(true, true, false, 1.8, 1, -1, 5, false));  // aim ignores zoom and lock
        frame(1.2, 0.5, 1.07 - 1.5, first(false, true, true, 1.8, -1, 0, 5, false));
    }

    private static CameraMotion.Frame aim(CameraMotion m, double now) {
        return at(m, now, false, true, false, 1.8, 1, -1, 0, false);
    }

    @Test
    void springsConvergeWithoutOvershootCapFrameTimeAndSnapAfterReset() {
        CameraMotion m = new CameraMotion();
        // The first update has no earlier time, so its dt is 0.
        assertEquals(0, at(m, 0, false, false, false, 1.8, 1, -1, 0, false).dt());
        CameraMotion.Frame f = aim(m, 0.05);
        assertTrue(f.distance() < 2.0 && f.distance() > 1.2 && Math.abs(f.shoulder()) < 0.5, f.toString());
        // Each step may only bring the distance closer to 1.2 and never below it, so the spring
        // never overshoots; after 60 steps of 0.05 it has settled.
        for (int i = 2; i <= 60; i++) {
            double previous = f.distance();
            f = aim(m, i * 0.05);
            assertTrue(f.distance() <= previous + 1e-6 && f.distance() >= 1.2 - 1e-6, "step " + i);
        }
        frame(1.2, -0.5, 0.2, f);
        // A jump in time from 3.0 to 100 is capped to dt 0.1, and going back in time to 50 gives
        // dt 0.
        assertEquals(0.1, aim(m, 100).dt(), 1e-9);
        assertEquals(0.0, aim(m, 50).dt(), 1e-9);
        m.reset(); // next frame snaps again
        frame(2.0, 0.5, 0.2, at(m, 60, false, false, false, 1.8, 1, 1, 0, false));
    }

    @Test
    void leavingAimWhileSprintingEasesSlowerThanWalking() {
        // Both start in aim with the shoulder at -0.5. After leaving aim, walking has eased past
        // -0.35 by 0.05, while sprinting is still below -0.45, and still below -0.4 at 0.1.
        CameraMotion walk = new CameraMotion(), sprint = new CameraMotion();
        at(walk, 0, false, true, false, 1.8, 1, -1, 1, false);
        at(sprint, 0, false, true, false, 1.8, 1, -1, 1, true);
        assertTrue(at(walk, 0.05, false, false, false, 1.8, 1, -1, 1, false).shoulder() > -0.35);
        assertTrue(at(sprint, 0.05, false, false, false, 1.8, 1, -1, 1, true).shoulder() < -0.45);
        assertTrue(at(sprint, 0.1, false, false, false, 1.8, 1, -1, 1, true).shoulder() < -0.4); // kept
    }

    @Test
    void collisionPullsInAtOnceAndRecoversSmoothly() {
        CameraMotion m = new CameraMotion();
        // A value above 1 is held at 1.0, and a smaller one is taken at once.
        assertEquals(1.0, m.collision(5.0, 0.05), 1e-12);
        assertEquals(0.3, m.collision(0.3, 0.05), 1e-12);
        double back = m.collision(1.0, 0.05);
        // Recovery closes the gap by 1 - exp(-dt / 0.35) per step, so 0.3 + 0.7 * 0.133 gives
        // about 0.393.
        assertEquals(0.3 + 0.7 * (1 - Math.exp(-0.05 / 0.35)), back, 1e-9);
        for (int i = 0; i < 100; i++) {
            double next = m.collision(1.0, 0.05);
            assertTrue(next >= back && next <= 1.0);
            back = next;
        }
        assertEquals(1.0, back, 1e-3);
        // NaN gives 0, and after reset the next value is taken with no easing.
        assertEquals(0.0, m.collision(Double.NaN, 0.05), 1e-12);
        m.reset();
        assertEquals(0.8, m.collision(0.8, 0.05), 1e-12);
    }
}
