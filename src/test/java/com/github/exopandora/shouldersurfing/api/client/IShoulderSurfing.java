// Test stand-in for the Shoulder Surfing camera mod's API: only what the camera reaches by
// reflection. It starts with its shoulder camera on, as a player who used it would have it.
package com.github.exopandora.shouldersurfing.api.client;

public interface IShoulderSurfing {
    static IShoulderSurfing getInstance() { return ShoulderSurfing.INSTANCE; }

    boolean isShoulderSurfing();

    void changePerspective(Perspective perspective);
}
