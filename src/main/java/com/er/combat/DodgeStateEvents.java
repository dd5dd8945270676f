package com.er.combat;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Clears server jump/sneak trackers so data cannot cross combat states or accounts. */
@EventBusSubscriber(modid = "er_animations")
public final class DodgeStateEvents {
    /**
     * Only the static event handlers are used, so the class is never instantiated.
     */
    private DodgeStateEvents() {}

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        SneakAttackTracker.tick();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        clear(event);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event);
    }

    /**
     * Only server-side players hold tracker or buffered-input entries, so any other entity is
     * ignored.
     */
    private static void clear(PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SneakAttackTracker.clear(player.getUUID());
            // A buffered jump-attack input must not survive logout/respawn/dimension change
            // any more than the sneak history does.
            JumpAttackInput.clear(player);
        }
    }

    /** Buffered inputs and sneak history belong to the old server session. */
    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        // Both trackers are static, so their contents would otherwise outlive the server that
        // filled them.
        SneakAttackTracker.clearAll();
        JumpAttackInput.clearAll();
    }

    @SubscribeEvent
    public static void onStarting(ServerStartingEvent event) {
        // Cleared again on start, so entries left by an earlier server in the same JVM, as in
        // singleplayer, never reach the new one.
        SneakAttackTracker.clearAll();
        JumpAttackInput.clearAll();
    }

    /** Expires or fires buffered jump-attack inputs. */
    @SubscribeEvent
    public static void tickPending(ServerTickEvent.Post event) {
        // This is a separate handler from onTick, and neither handler may rely on the other having
        // run first in the same tick.
        JumpAttackInput.tickPending(event.getServer());
    }
}
