package com.er.combat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Firing from stance weapon arts. Nothing in the first commit names what a stance art fires; the
 * enhancement slashes of attacks are fired by SlashFiring.
 */
public final class StanceArtFiring {
    private StanceArtFiring() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
    }
}
