// Stand-in for NeoForge's PacketDistributor: only what er_animations calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { player.connection.send(NetworkRegistry.roundTrip(payload)); }

    public static void sendToServer(CustomPacketPayload payload) { Minecraft.getInstance().getConnection().send(NetworkRegistry.roundTrip(payload)); }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        // On a level that is not a ServerLevel this sends nothing, where NeoForge throws
        // IllegalStateException.
        if (entity.level() instanceof ServerLevel level)
            for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayersWatching(entity)) sendToPlayer(player, payload);
    }
}
