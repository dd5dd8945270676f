package com.er.combat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Gathering of a player's blades. Nothing in the first commit names what it gathers or when.
 */
public final class BladeGather {
    private BladeGather() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
    }
}
