package com.er.status;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Game-bus upkeep of status buildup.
 */
public final class StatusEvents {
    private StatusEvents() {}

    /** Buildup wears off once hits stop (see {@link StatusBuildup}). */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        StatusBuildup.decay();
    }
}
