/*
 * Registers the three ranged payloads as optional under one protocol version, so either side may
 * lack them. Every send first checks that the peer advertised the channel. Input travels client to
 * server, while flight and pose go from the server to individual viewers.
 */
package com.er.ranged;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers and sends the ranged payloads. */
public final class RangedPackets {
    /** Payload registrar version. */
    private static final String PROTOCOL = "2";

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets peers without these payloads still connect, which is why the senders
        // below check hasChannel first.
        PayloadRegistrar registrar = event.registrar(PROTOCOL).optional();
        registrar.playToServer(RangedInputMessage.TYPE, RangedInputMessage.STREAM_CODEC,
            (message, context) -> RangedInputMessage.handle(message, context));
        registrar.playToClient(RangedFlightMessage.TYPE, RangedFlightMessage.STREAM_CODEC,
            (message, context) -> RangedFlightMessage.handle(message, context));
        registrar.playToClient(RangedPoseMessage.TYPE, RangedPoseMessage.STREAM_CODEC,
            (message, context) -> RangedPoseMessage.handle(message, context));
    }

    /**
     * Client-side check of whether the connected server registered the input channel. It returns
     * false when there is no connection.
     */
    public static boolean serverSupports() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.hasChannel(RangedInputMessage.TYPE);
    }

    public static void sendInput(int flags) {
        PacketDistributor.sendToServer(new RangedInputMessage(flags));
    }

    public static void sendFlight(ServerPlayer viewer, RangedFlightMessage message) {
        if (viewer.connection.hasChannel(RangedFlightMessage.TYPE)) {
            PacketDistributor.sendToPlayer(viewer, message);
        }
    }

    public static void sendPose(ServerPlayer viewer, RangedPoseMessage message) {
        if (viewer.connection.hasChannel(RangedPoseMessage.TYPE)) {
            PacketDistributor.sendToPlayer(viewer, message);
        }
    }

    /** Sends current arrow physics to every player tracking the projectile. */
    public static void tracking(AbstractArrow arrow) {
        if (arrow.level() instanceof ServerLevel level) {
            // A fresh message is built for each watching player from the arrow's current state.
            // Non-watching players get nothing, and a non-server level sends nothing at all.
            for (ServerPlayer viewer : level.getChunkSource().chunkMap.getPlayersWatching(arrow)) {
                sendFlight(viewer, RangedFlightMessage.from(arrow));
            }
        }
    }
}
