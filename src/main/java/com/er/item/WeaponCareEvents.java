package com.er.item;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Care of the player's weapons. Nothing in the first commit names what it looks after: coatings
 * are kept by CoatingEvents.
 */
public final class WeaponCareEvents {
    private WeaponCareEvents() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
    }
}
