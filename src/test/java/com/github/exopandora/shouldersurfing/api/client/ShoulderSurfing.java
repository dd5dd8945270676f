// Test stand-in for the Shoulder Surfing camera mod: its presence is probed by this class file.
package com.github.exopandora.shouldersurfing.api.client;

public final class ShoulderSurfing implements IShoulderSurfing {
    public static final ShoulderSurfing INSTANCE = new ShoulderSurfing();
    public Perspective perspective = Perspective.SHOULDER_SURFING;

    @Override
    public boolean isShoulderSurfing() { return perspective == Perspective.SHOULDER_SURFING; }

    @Override
    public void changePerspective(Perspective next) { perspective = next; }
}
