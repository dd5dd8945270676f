package com.er.status;

import com.er.client.OccultRestoreOverlay;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The receiving player's Occult pool (health still to be restored) and the ring radius in GUI pixels, 0 to hide it. */
public record OccultPoolMessage(float pool, int radius) implements CustomPacketPayload {
    public static final Type<OccultPoolMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "occult_pool"));
    public static final StreamCodec<ByteBuf, OccultPoolMessage> STREAM_CODEC = StreamCodec.of(
        (buf, message) -> {
            buf.writeFloat(message.pool);
            buf.writeInt(message.radius);
        },
        buf -> new OccultPoolMessage(buf.readFloat(), buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Client side only: the payload is registered play-to-client. */
    public static void handle(OccultPoolMessage message, IPayloadContext context) {
        OccultRestoreOverlay.receive(message);
    }
}
