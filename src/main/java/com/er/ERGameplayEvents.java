package com.er;

import com.er.ranged.RangedServer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server gameplay hooks of the ranged mode: the per-tick draw/reload upkeep, the shot data of an
 * arrow fired by it, and the current pose for a new watcher ({@link RangedServer}).
 */
public final class ERGameplayEvents {
    private ERGameplayEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) RangedServer.tick(player);
    }

    /**
     * Arrows join the level inside the firing call, so this is where stamp sees them; it leaves
     * every arrow it does not own alone.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof AbstractArrow arrow) RangedServer.stamp(arrow);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer watcher && event.getTarget() instanceof ServerPlayer watched) {
            RangedServer.tracking(watcher, watched);
        }
    }
}
