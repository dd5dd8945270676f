package com.er.combat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Effects of weapon arts on the hits they land. Nothing in the first commit names one: the
 * art-related hit rules live in WeaponHits and WeaponPropertyEvents, and the art coatings in
 * WeaponCoatings.
 */
public final class ArtEffects {
    private ArtEffects() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
    }
}
