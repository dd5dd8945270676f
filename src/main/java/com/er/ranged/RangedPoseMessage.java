/*
 * Replicates one entity's ranged pose to a client: its kind, flag bits, server tick, and the tick
 * stamps of draw, reload and shot. handle passes it to RangedClientAnimations.receive. The codec
 * writes fixed-width fields, with kind, flags and shotKind as single bytes.
 */
package com.er.ranged;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-replicated ranged pose state. */
public record RangedPoseMessage(int id, UUID uuid, int kind, int flags, long serverTick,
    long draw, long reloadStart, long reloadEnd, long shot,
    int shotKind, long epoch) implements CustomPacketPayload {
    public static final Type<RangedPoseMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "ranged_pose"));
    public static final StreamCodec<ByteBuf, RangedPoseMessage> STREAM_CODEC =
        StreamCodec.of((buf, message) -> encode(message, buf), RangedPoseMessage::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RangedPoseMessage message, IPayloadContext ignored) {
        RangedClientAnimations.receive(message);
    }

    public static void encode(RangedPoseMessage message, ByteBuf buf) {
        buf.writeInt(message.id); buf.writeLong(message.uuid.getMostSignificantBits());
        buf.writeLong(message.uuid.getLeastSignificantBits());
        // kind and flags are written as bytes and read back unsigned, so only values 0 to 255
        // survive. A value of 256 would arrive as 0, and the same holds for shotKind.
        buf.writeByte(message.kind); buf.writeByte(message.flags);
        buf.writeLong(message.serverTick); buf.writeLong(message.draw);
        buf.writeLong(message.reloadStart); buf.writeLong(message.reloadEnd);
        buf.writeLong(message.shot); buf.writeByte(message.shotKind);
        buf.writeLong(message.epoch);
    }

    public static RangedPoseMessage decode(ByteBuf buf) {
        // Arguments evaluate left to right, matching encode's order: id, the UUID halves, kind,
        // flags, five longs, shotKind and epoch.
        return new RangedPoseMessage(buf.readInt(), new UUID(buf.readLong(), buf.readLong()),
            buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readLong(), buf.readLong(),
            buf.readLong(), buf.readLong(), buf.readLong(), buf.readUnsignedByte(), buf.readLong());
    }
}
