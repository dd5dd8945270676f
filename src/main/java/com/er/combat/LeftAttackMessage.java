package com.er.combat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A client's attack (left-button) press, sent to the server; it carries nothing but the press. */
public record LeftAttackMessage() implements CustomPacketPayload {
    public static final Type<LeftAttackMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "left_attack"));
    /** Nothing reaches the wire; every decoded message is the same empty press. */
    public static final StreamCodec<ByteBuf, LeftAttackMessage> STREAM_CODEC = StreamCodec.unit(new LeftAttackMessage());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(LeftAttackMessage message, IPayloadContext context) {
        // Only a ServerPlayer sender is linked; anything else is ignored.
        if (context.player() instanceof ServerPlayer player) DashComboLink.leftAttack(player);
    }
}
