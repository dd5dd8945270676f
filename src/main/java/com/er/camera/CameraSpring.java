/*
 * Critically damped spring step whose value and velocity persist between calls in float precision.
 * Call reset before the first update. A smoothTime of zero or less snaps to the goal.
 */
package com.er.camera;

/** Damped spring evaluated in float precision. */
final class CameraSpring {
    private float value;
    private float velocity;

    double value() { return value; }

    void reset(double initial) {
        value = (float) initial;
        velocity = 0f;
    }

    double update(double goal, double smoothTime, double dt) {
        float target = (float) goal;
        float delta = (float) dt;
        float time = (float) smoothTime;
        if (time <= 0f) {
            velocity = delta > 0f ? (target - value) / delta : 0f;
            value = target;
            return value;
        }
        float omega = 2f / time;
        float x = omega * delta;
        // This cubic approximates exp(-x) for the decay over dt.
        float factor = 1f / (1f + x * (1f + x * (0.48f + 0.235f * x)));
        float change = value - target;
        float temp = (velocity + omega * change) * delta;
        velocity = (velocity - omega * temp) * factor;
        value = target + (change + temp) * factor;
        return value;
    }
}
