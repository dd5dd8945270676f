/*
 * Turns per-frame player state into camera distance, shoulder offset and vertical focus offset,
 * each eased by a spring. The full update derives a mode, where aim beats locked and locked beats
 * free, and a pose. On any change of mode, pose or sprint it takes a new smoothing time from
 * transition, which then persists. The first frame after construction or reset snaps every spring.
 */
package com.er.camera;

/** Smooths camera distance, shoulder offset and focus height across mode and pose changes. */
public final class CameraMotion {
    public enum Mode { FREE, LOCKED, AIM }
    public record Frame(double distance, double shoulder, double vertical, double dt) {}

    /**
     * Smoothing time for the base, shoulder and focus springs; it is kept across frames and
     * replaced only when the state changes.
     */
    private double stateSmoothTime = 0.10;
    private final CameraSpring base = new CameraSpring();
    private final CameraSpring zoom = new CameraSpring();
    private final CameraSpring shoulder = new CameraSpring();
    private final CameraSpring focusHeight = new CameraSpring();
    private boolean ready;
    private boolean collisionReady;
    private double collision;
    private double time;
    private Mode mode;
    /**
     * Pose codes: 0 is standing, 1 is crouching, 2 is swimming.
     */
    private int pose;
    private boolean sprint;

    /**
     * These overloads default stand height to 1.7, locked stand height to 1.8 and sprint to off,
     * and use one side for both free and aim.
     */
    public Frame update(final boolean locked, final boolean aiming, final boolean crouching,
                        final double bodyHeight, final double eyeHeight, final int side, final double zoomRequest,
                        final double aimDistance, final double now) {
        return update(locked, aiming, crouching, bodyHeight, eyeHeight, side, zoomRequest, aimDistance, 1.7, 1.8, now);
    }

    public Frame update(final boolean locked, final boolean aiming, final boolean crouching,
                        final double bodyHeight, final double eyeHeight, final int side, final double zoomRequest,
                        final double aimDistance, final double stand, final double lockStand, final double now) {
        return update(locked, aiming, crouching, bodyHeight, eyeHeight, side, zoomRequest, aimDistance,
                stand, lockStand, now, false);
    }

    public Frame update(final boolean locked, final boolean aiming, final boolean crouching,
                        final double bodyHeight, final double eyeHeight, final int side, final double zoomRequest,
                        final double aimDistance, final double stand, final double lockStand,
                        final double now, final boolean sprint) {
        return update(locked, aiming, crouching, bodyHeight, eyeHeight, side, side, zoomRequest, aimDistance,
                stand, lockStand, now, sprint);
    }

    public Frame update(final boolean locked, final boolean aiming, final boolean crouching,
                        final double bodyHeight, final double eyeHeight, final int freeSide, final int aimSide,
                        final double zoomRequest, final double aimDistance, final double stand,
                        final double lockStand, final double now, final boolean sprint) {
        final Mode next = aiming ? Mode.AIM : locked ? Mode.LOCKED : Mode.FREE;
        // Aiming uses the caller's aimDistance. Free and locked use 2.0.
        final double zoomBase = next == Mode.AIM ? aimDistance : 2.0;
        // Locked or sprinting raises the minimum extra zoom to 0.2; the maximum is 6.0.
        final double freeZoom = CameraPolicy.clamp(zoomRequest,
                next == Mode.LOCKED || sprint ? 0.2 : 0.0, 6.0);
        // Aiming ignores the zoom request and eases zoom to 0, leaving only aimDistance.
        final double targetZoom = next == Mode.AIM ? 0.0 : freeZoom;
        // A body height under 1.0 counts as swimming, which takes precedence over crouching.
        final boolean swimming = bodyHeight < 1.0;
        final int nextPose = swimming ? 2 : crouching ? 1 : 0;
        final double lockedShoulder = next == Mode.LOCKED && !swimming && !crouching ? 0.4 : CameraAimProfile.SHOULDER;
        // Integer.compare lets a free side of 0 centre the camera, while aiming always picks a
        // side: an aimSide of 0 gets +0.5.
        final double targetShoulder = next == Mode.AIM
                ? CameraAimProfile.SHOULDER * (aimSide < 0 ? -1 : 1)
                : lockedShoulder * Integer.compare(freeSide, 0);
        final double eye = swimming ? next == Mode.LOCKED ? 1.0 : 0.8
                : crouching ? next == Mode.AIM ? CameraAimProfile.CROUCH_HEIGHT : 1.0
                : next == Mode.AIM ? CameraAimProfile.HEIGHT
                : next == Mode.LOCKED ? lockStand : stand;
        // The first frame uses dt 0. Later frames clamp elapsed time to 0..0.1, so a stall cannot
        // jump the springs.
        final double dt = ready ? CameraPolicy.clamp(now - time, 0.0, 0.1) : 0.0;
        time = now;
        if (!ready) {
            ready = true;
            mode = next;
            pose = nextPose;
            this.sprint = sprint;
            base.reset(zoomBase);
            zoom.reset(targetZoom);
            shoulder.reset(targetShoulder);
            focusHeight.reset(eye);
        } else {
            // The old mode and pose are handed to transition before they are overwritten.
            if (next != mode || nextPose != pose || sprint != this.sprint) {
                stateSmoothTime = transition(mode, next, pose, nextPose, sprint);
                mode = next;
                pose = nextPose;
                this.sprint = sprint;
            }
            base.update(zoomBase, stateSmoothTime, dt);
            zoom.update(targetZoom, 0.10, dt);
            shoulder.update(targetShoulder, stateSmoothTime, dt);
            focusHeight.update(eye, stateSmoothTime, dt);
        }
        // Distance is base plus zoom, so free mode with a request of 1.0 settles at 3.0. Vertical
        // is focus height minus eye height: standing free at 1.7 with an eye height of 1.62 gives
        // 0.08.
        return new Frame(base.value() + zoom.value(), shoulder.value(), focusHeight.value() - eyeHeight, dt);
    }

    private static double transition(final Mode from, final Mode to, final int oldPose,
                                    final int newPose, final boolean sprint) {
        // Entering aim from another mode takes 0.09. A pose change while already aiming is slower:
        // swim to crouch takes 0.35, and stand to crouch takes 0.33.
        if (to == Mode.AIM) {
            return from != Mode.AIM || oldPose == newPose
                    ? 0.09
                    : newPose == 1 ? oldPose == 2 ? 0.35 : 0.33
                    : oldPose == 1 && newPose == 0 ? 0.33 : 0.30;
        }
        if (from == Mode.AIM && to == Mode.FREE) {
            return sprint ? 0.50 : newPose == 1 ? 0.20 : 0.09;
        }
        // Within free mode, a crouch toggle takes 0.23 and swim to stand takes 0.30. Other free
        // changes take 0.50 while sprinting, and everything else falls through to 0.25.
        if (to == Mode.FREE && from == Mode.FREE) {
            if (oldPose == 1 && newPose == 0 || oldPose == 0 && newPose == 1) {
                return 0.23;
            }
            if (oldPose == 2 && newPose == 0) {
                return 0.30;
            }
            if (sprint) {
                return 0.50;
            }
        }
        return 0.25;
    }

    public double collision(final double unsafe, final double dt) {
        final double safe = CameraPolicy.clamp(unsafe, 0.0, 1.0);
        // A drop is applied at once, while a rise eases back with a smoothing time of 0.35.
        // Returning the min keeps the result no larger than the current safe value.
        if (!collisionReady || safe < collision) {
            collision = safe;
            collisionReady = true;
        } else {
            collision = CameraPolicy.smooth(collision, safe, 0.35, dt);
        }
        return Math.min(safe, collision);
    }

    /**
     * Springs are not cleared here, but clearing ready makes the next update snap every spring to
     * fresh targets.
     */
    public void reset() {
        collisionReady = false;
        ready = false;
        mode = null;
        stateSmoothTime = 0.10;
    }
}
