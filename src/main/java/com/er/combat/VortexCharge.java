package com.er.combat;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The charge of the greatsword vortex. The first commit names the vortex only by its clip paths
 * (ActionAnimationMoveMixin) and its trail (GreatswordTrails.addVortex), and builds no vortex
 * clip, so nothing is charged here.
 */
public final class VortexCharge {
    private VortexCharge() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
    }
}
