// Stand-in for Minecraft's DeltaTracker: only what er_animations calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
