/*
 * Pins the numeric rules of RangedShot and the state choices of RangedMotionClock against
 * hand-worked values. Bow shots are checked at the start and middle of the draw, inside the
 * perfect window and past it, and compared with a fixed crossbow shot. Reload ticks scale the
 * vanilla charge time. The clock is fed a scripted run of update calls taking a weapon kind, input
 * flags, the time in seconds, then tick stamps and a shot kind. Because it keeps state between
 * calls, each assertion depends on the calls before it.
 */
package com.er.ranged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The shot and animation-clock rules the ranged jobs rest on. */
class RangedRulesTest {
    /**
     * Gravity of 9.8 divided by 400, the square of 20 ticks a second, gives a per-tick
     * acceleration.
     */
    private static final double TICK_GRAVITY = 9.8 / 400;

    @Test
    void bowShotGrowsOverTheDrawWithAPerfectWindowAtFullDraw() {
        RangedShot quick = RangedShot.bow(0);
        assertEquals(3.5, quick.speed(), 1e-9);
        assertEquals(0.2 * TICK_GRAVITY, quick.gravity(), 1e-12);
        assertEquals(3, quick.damageSpeed(), 1e-9);
        RangedShot half = RangedShot.bow(0.325);
        // Zero draw gives 70/20 = 3.5. The factor 0.4/0.9 places this draw partway toward 150/20 =
        // 7.5, the held full-power speed checked below.
        assertEquals((70 + 80 * (0.4 / 0.9)) / 20, half.speed(), 1e-9);
        assertFalse(RangedShot.bow(0.64).perfect());
        RangedShot perfect = RangedShot.bow(0.65);
        assertTrue(perfect.perfect());
        assertEquals(10, perfect.speed(), 1e-9);
        assertEquals(0.1 * TICK_GRAVITY, perfect.gravity(), 1e-12);
        assertEquals(5.4, perfect.damageSpeed(), 1e-9);
        assertTrue(RangedShot.bow(0.78).perfect());
        // Past the window a held draw is full power but not perfect.
        RangedShot held = RangedShot.bow(0.8);
        assertFalse(held.perfect());
        assertEquals(7.5, held.speed(), 1e-9);
        assertEquals(4.35, held.damageSpeed(), 1e-9);
        // The crossbow shot is constant: speed 8.25, a tenth of tick gravity like a perfect bow,
        // damage speed 3.15, and never perfect.
        assertEquals(new RangedShot(8.25, 9.8 * 0.1 / 400, 3.15, false), RangedShot.crossbow());
    }

    @Test
    void crossbowReloadScalesTheVanillaChargeToOneSecond() {
        // 25 vanilla ticks map to 20, and 50 map to 40, a 20/25 scale. Zero or negative input
        // clamps to 1.
        assertEquals(20, RangedShot.reloadTicks(25));
        assertEquals(40, RangedShot.reloadTicks(50));
        assertEquals(1, RangedShot.reloadTicks(0));
        assertEquals(1, RangedShot.reloadTicks(-5));
    }

    private static void assertMotion(String name, double time, RangedMotionClock.Motion motion) {
        assertEquals(name, motion.name());
        assertEquals(time, motion.time(), 1e-4);
    }

    @Test
    void bowClockRaisesDrawsReleasesNocksAndWindsBackACancel() {
        var clock = new RangedMotionClock();
        assertMotion("aim_raise", 0, clock.update(1, 1, 10.0, -1, -1, -1, -1, 0));
        assertMotion("aim_hold", 0, clock.update(1, 1, 10.3, -1, -1, -1, -1, 0));
        // Drawing since tick 200 (10 s).
        assertMotion("draw", 0.5, clock.update(1, 3, 10.5, 200, -1, -1, -1, 0));
        assertMotion("charge_hold", 0, clock.update(1, 3, 10.7, 200, -1, -1, -1, 0));
        // The draw ends with a shot at tick 216: a release, not a cancel.
        assertMotion("release", 0, clock.update(1, 1, 10.8, 200, -1, -1, 216, 2));
        assertMotion("nock", 0.05, clock.update(1, 1, 11.3, 200, -1, -1, 216, 2));
        // After the nock the bow goes straight to the held aim, without raising again.
        assertMotion("aim_hold", 0, clock.update(1, 1, 12.7, 200, -1, -1, 216, 2));
        // A fresh clock that sees shot kind 1 at tick 216 (10.8 s) is 0.1 s into quick_release at
        // 10.9 s.
        assertMotion("quick_release", 0.1, new RangedMotionClock().update(1, 1, 10.9, -1, -1, -1, 216, 1));
        // A draw from tick 260 let go at 13.3 s without a shot: 0.3 of the 0.65 s drawn.
        clock.update(1, 3, 13.2, 260, -1, -1, 216, 2);
        double fraction = 0.3 / 0.65;
        // The cancel starts partway, at 0.3 × (1 − 0.3/0.65) ≈ 0.16, so it winds back only what
        // was drawn. The held aim returns once 0.3 × 0.3/0.65 ≈ 0.14 s have passed.
        assertMotion("cancel_draw", 0.3 * (1 - fraction), clock.update(1, 1, 13.3, -1, -1, -1, 216, 2));
        assertMotion("aim_hold", 0, clock.update(1, 1, 13.3 + 0.3 * fraction + 0.01, -1, -1, -1, 216, 2));
        assertMotion("aim_lower", 0, clock.update(1, 0, 13.6, -1, -1, -1, 216, 2));
        // Lowering began at 13.6 s, so at 13.8 s it is 0.2 s in, and by 14 s it has given way to
        // ready_idle.
        assertMotion("aim_lower", 0.2, clock.update(1, 0, 13.8, -1, -1, -1, 216, 2));
        assertMotion("ready_idle", 0, clock.update(1, 0, 14, -1, -1, -1, 216, 2));
    }

    @Test
    void crossbowClockShowsTheShotThenTheReloadProgress() {
        var clock = new RangedMotionClock();
        assertMotion("ready_idle", 0, clock.update(2, 0, 5.0, -1, -1, -1, -1, 0));
        assertMotion("aim_raise", 0, clock.update(2, 1, 5.1, -1, -1, -1, -1, 0));
        // Shot at tick 110 (5.5 s), reloading over ticks 110 to 130.
        assertMotion("shot", 0.1, clock.update(2, 5, 5.6, -1, 110, 130, 110, 3));
        // At 6.0 s, the reload from 5.5 to 6.5 s is halfway done.
        assertMotion("reload", 0.5, clock.update(2, 5, 6.0, -1, 110, 130, 110, 3));
        // At 6.6 s, past the reload end and with the flags back to 1, the clock returns to the
        // held aim.
        assertMotion("aim_hold", 0, clock.update(2, 1, 6.6, -1, 110, 130, 110, 3));
    }
}
