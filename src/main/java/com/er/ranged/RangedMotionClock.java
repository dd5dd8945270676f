package com.er.ranged;

/**
 * Animation clock that picks the ranged animation and its elapsed time from
 * replicated pose state.
 */
public final class RangedMotionClock {
    private boolean initialized;
    private boolean wasAim;
    private boolean wasDraw;
    private boolean recovering;
    private double aimChanged;
    /**
     * Starts far in the past, so cancel_draw never plays before a real cancel.
     */
    private double cancelAt = -1000.0;
    private double cancelFraction = 1.0;
    /**
     * Matches the -1 "no shot" value, so a missing shot never counts as fired.
     */
    private long seenShot = -1L;
    private long lastDrawStart = -1L;

    public record Motion(String name, float time, boolean pinned) {}

    private Motion action(String name, float time, boolean pinned) {
        // Any action marks recovery, so the next idle frame skips aim_raise and aim_lower.
        this.recovering = true;
        return new Motion(name, time, pinned);
    }

    /**
     * now is in seconds, while the tick arguments are 20 per second and -1 when absent. Flag bits:
     * 1 aim, 2 draw, 4 reload.
     */
    public Motion update(int kind, int flags, double now, long drawStart, long reloadStart,
                         long reloadFinish, long shotTick, int shotKind) {
        boolean aim = (flags & 1) != 0;
        boolean draw = (flags & 2) != 0 && drawStart >= 0;
        /* Each shot is consumed exactly once. */
        boolean firedNow = shotTick >= 0 && shotTick != this.seenShot;
        double aimChanged = this.aimChanged;
        if (!this.initialized) {
            // First evaluation: start settled unless already aiming.
            aimChanged = aim ? now : now - 10;
        } else if (aim != this.wasAim) {
            aimChanged = now;
        }
        // Keeps the last draw start after the draw ends, so a cancel can still measure how far it
        // was drawn.
        long lastStart = draw ? drawStart : this.lastDrawStart;
        double cancelAt = this.cancelAt;
        double cancelFraction = this.cancelFraction;
        // A draw that ends in the same update as a new shot is a release, not a cancel.
        if (this.initialized && this.wasDraw && !draw && !firedNow) {
            cancelAt = now;
            /* A canceled draw exits in proportion to how far it was drawn. */
            cancelFraction = Math.max(0, Math.min(1, (now - lastStart / 20.0) / RangedShot.DRAW_SECONDS));
        }
        this.initialized = true;
        this.wasAim = aim;
        this.wasDraw = draw;
        this.seenShot = shotTick;
        this.aimChanged = aimChanged;
        this.lastDrawStart = lastStart;
        this.cancelAt = cancelAt;
        this.cancelFraction = cancelFraction;
        if (kind == 1 && draw) {
            /* Draw time comes from the replicated tick. */
            double drawn = Math.max(0, now - drawStart / 20.0);
            // The 0.65 s draw runs once; at full draw it holds charge_hold
            // until released or canceled.
            return drawn + 1.0E-8 < RangedShot.DRAW_SECONDS
                ? action("draw", (float) drawn, true) : action("charge_hold", 0, false);
        }
        // With no shot, 1000 s puts the clock past every shot window.
        double fired = shotTick < 0 ? 1000 : Math.max(0, now - shotTick / 20.0);
        if (kind == 2) {
            if (shotKind == 3 && fired < 0.3) {
                return action("shot", (float) fired, true);
            }
            if ((flags & 4) != 0 && reloadFinish > reloadStart) {
                // now * 20 converts to ticks. With a start of 100, a finish of 120 and now at 5.5
                // s, progress is 0.5. The guard above prevents division by zero.
                double t = Math.max(0, Math.min(1, (now * 20 - reloadStart)
                    / (reloadFinish - reloadStart)));
                return action("reload", (float) (t * 1.0), true);
            }
        } else {
            double releaseDuration = shotKind == 1 ? 0.3 : 0.45;
            if (shotKind == 1 || shotKind == 2) {
                if (fired < releaseDuration) {
                    return action(shotKind == 1 ? "quick_release" : "release", (float) fired, true);
                }
                // nock follows the release for 1.35 s.
                if (fired < releaseDuration + 1.35) {
                    return action("nock", (float) (fired - releaseDuration), true);
                }
            }
            // A canceled draw winds back, shortened by how little it was charged.
            if (now - cancelAt < 0.3 * cancelFraction) {
                return action("cancel_draw",
                    (float) (0.3 * (1 - cancelFraction) + now - cancelAt), true);
            }
        }
        if (this.recovering) {
            // After an action, skip the aim transition and go straight to the held pose.
            this.recovering = false;
            this.aimChanged = now - 10;
        }
        // The raise and lower durations differ between kind 1 and the other kinds.
        double transition = aim
            ? kind == 1 ? 0.25 : 0.2
            : kind == 1 ? 0.3 : 0.25;
        if (now - this.aimChanged < transition) {
            return new Motion(aim ? "aim_raise" : "aim_lower", (float) (now - this.aimChanged), true);
        }
        return aim ? new Motion("aim_hold", 0, false) : new Motion("ready_idle", 0, false);
    }
}
