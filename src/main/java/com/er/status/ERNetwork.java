/*
 * Registers the mod's custom network payloads and wraps PacketDistributor so that sends to clients
 * skip players whose connection lacks the payload's channel. register must be given the mod event
 * bus so that onRegisterPayloads runs when payload handlers are registered. The send helpers are
 * then used at runtime, and the client-bound ones pass each player through canReceive before
 * handing the payload to PacketDistributor.
 */
package com.er.status;

import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ERNetwork {
    private static final String VERSION = "2";

    private ERNetwork() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(ERNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead even when the other side lacks these payloads, so
        // senders must check hasChannel themselves before sending.
        PayloadRegistrar registrar = event.registrar(VERSION).optional();

        registrar.playToClient(
                BuildupBarMessage.TYPE,
                BuildupBarMessage.STREAM_CODEC,
                (payload, context) -> BuildupBarMessage.handle(payload, context)
        );

        registrar.playToClient(
                OccultPoolMessage.TYPE,
                OccultPoolMessage.STREAM_CODEC,
                (payload, context) -> OccultPoolMessage.handle(payload, context)
        );

        registrar.playToServer(
                LeftAttackMessage.TYPE,
                LeftAttackMessage.STREAM_CODEC,
                (payload, context) -> LeftAttackMessage.handle(payload, context)
        );

        registrar.playToClient(
                SlashMessage.TYPE,
                SlashMessage.STREAM_CODEC,
                (payload, context) -> SlashMessage.handle(payload, context)
        );

        registrar.playToServer(
                MagicParticlesMessage.TYPE,
                MagicParticlesMessage.STREAM_CODEC,
                (payload, context) -> MagicParticlesMessage.handle(payload, context)
        );

        registrar.playToServer(
                JumpTuckMessage.TYPE,
                JumpTuckMessage.STREAM_CODEC,
                (payload, context) -> JumpTuckMessage.handle(payload, context)
        );
    }

    /**
     * True only for a real, connected player whose connection has the channel for this payload
     * type. Null players, FakePlayer instances and players without a connection are rejected
     * before hasChannel is reached.
     */
    public static boolean canReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player != null
                && !(player instanceof FakePlayer)
                && player.connection != null
                && player.connection.hasChannel(type);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (canReceive(player, payload.type())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static void sendToTracking(Entity entity, CustomPacketPayload payload) {
        // On the client side level() is not a ServerLevel, so nothing is sent.
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // The check walks every player in the level, not only those tracking the entity. A single
        // player without the channel anywhere in the level therefore switches the send to the
        // per-player path below.
        boolean allTrackingPlayersAccept = true;
        for (ServerPlayer player : level.players()) {
            if (!canReceive(player, payload.type())) {
                allTrackingPlayersAccept = false;
                break;
            }
        }

        // Every player passed the check, so the bulk tracking send cannot reach a client that
        // lacks the channel.
        if (allTrackingPlayersAccept) {
            PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
            return;
        }

        // Some player lacks the channel: send only to watchers that can receive it.
        for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayersWatching(entity)) {
            if (canReceive(player, payload.type())) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    /**
     * The tracking send does not include the entity itself, so a player entity gets its own copy
     * through sendToPlayer, which applies the same channel check.
     */
    public static void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        sendToTracking(entity, payload);

        if (entity instanceof ServerPlayer player) {
            sendToPlayer(player, payload);
        }
    }

    /**
     * No channel check is made here; the payload goes straight to the server.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendOccultPool(ServerPlayer player, float pool, int radius) {
        sendToPlayer(player, new OccultPoolMessage(pool, radius));
    }

    public static void sendBuildupBar(ServerPlayer player, StatusType type, int buildup, int threshold, boolean glint) {
        // The status is sent as its enum ordinal, so reordering StatusType changes the number sent
        // for a given status.
        sendToPlayer(player, new BuildupBarMessage(type.ordinal(), buildup, threshold, glint));
    }

    /**
     * Builds an id in the er_animations namespace, for example id("slash") gives
     * er_animations:slash.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("er_animations", path);
    }
}
