package com.er.status;

import com.er.client.BuildupBarOverlay;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** One status buildup bar for the receiving player: the StatusType ordinal, the meter, its threshold, and whether it procced. */
public record BuildupBarMessage(int status, int buildup, int threshold, boolean glint) implements CustomPacketPayload {
    public static final Type<BuildupBarMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "buildup_bar"));
    /**
     * The ordinal travels as one unsigned byte, the meter and threshold as ints.
     */
    public static final StreamCodec<ByteBuf, BuildupBarMessage> STREAM_CODEC = StreamCodec.of(
        (buf, message) -> {
            buf.writeByte(message.status);
            buf.writeInt(message.buildup);
            buf.writeInt(message.threshold);
            buf.writeBoolean(message.glint);
        },
        buf -> new BuildupBarMessage(buf.readUnsignedByte(), buf.readInt(), buf.readInt(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Client side only: the payload is registered play-to-client. */
    public static void handle(BuildupBarMessage message, IPayloadContext context) {
        BuildupBarOverlay.receive(message);
    }
}
