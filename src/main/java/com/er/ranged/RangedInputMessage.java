/*
 * Carries the client's three input bits to the server in one unsigned byte. On receipt they are
 * handed to RangedServer.input for the sending server player. Only bits 0 to 2 are defined, so
 * every combination fits in the byte.
 */
package com.er.ranged;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client aiming/firing input flags sent to the server. */
public record RangedInputMessage(int flags) implements CustomPacketPayload {
    /**
     * Sent whenever the remnant-controls preference is on, even when the player is not aiming.
     */
    public static final int CONTROLS = 1 << 0;
    public static final int AIM = 1 << 1;
    public static final int FIRE = 1 << 2;

    public static final Type<RangedInputMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "ranged_input"));
    public static final StreamCodec<ByteBuf, RangedInputMessage> STREAM_CODEC = StreamCodec.of(
        (buf, message) -> buf.writeByte(message.flags),
        buf -> new RangedInputMessage(buf.readUnsignedByte()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RangedInputMessage message, IPayloadContext context) {
        // Messages whose context player is not a ServerPlayer are dropped.
        if (context.player() instanceof ServerPlayer player) RangedServer.input(player, message.flags);
    }
}
