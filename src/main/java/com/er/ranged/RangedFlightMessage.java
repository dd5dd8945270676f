/*
 * Carries a projectile's entity id, UUID, current motion vector and four shot parameters from
 * server to client. from builds one off a live arrow, the codec writes and reads it as fixed-width
 * fields, and handle passes each received copy to RangedClientFlight.receive. shot rebuilds the
 * RangedShot value from the same four fields.
 */
package com.er.ranged;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Replicates a ranged projectile's motion and shot parameters to clients. */
public record RangedFlightMessage(int id, UUID uuid, double x, double y, double z,
    double speed, double gravity, double damageSpeed, boolean perfect) implements CustomPacketPayload {
    public static final Type<RangedFlightMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "ranged_flight"));
    public static final StreamCodec<ByteBuf, RangedFlightMessage> STREAM_CODEC =
        StreamCodec.of((buf, message) -> encode(message, buf), RangedFlightMessage::decode);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RangedFlightMessage message, IPayloadContext ignored) {
        RangedClientFlight.receive(message);
    }

    public static RangedFlightMessage from(AbstractArrow arrow) {
        // Callers must pass an arrow that implements RangedFlight, or this cast throws
        // ClassCastException.
        RangedShot shot = ((RangedFlight) arrow).er$rangedShot();
        Vec3 motion = arrow.getDeltaMovement();
        return new RangedFlightMessage(arrow.getId(), arrow.getUUID(), motion.x, motion.y, motion.z,
            shot.speed(), shot.gravity(), shot.damageSpeed(), shot.perfect());
    }

    public RangedShot shot() {
        return new RangedShot(speed, gravity, damageSpeed, perfect);
    }

    /**
     * Fixed layout of 69 bytes: a 4-byte id, two 8-byte UUID halves, six 8-byte doubles and one
     * boolean byte. decode must read the fields in exactly this order.
     */
    public static void encode(RangedFlightMessage message, ByteBuf buf) {
        buf.writeInt(message.id);
        buf.writeLong(message.uuid.getMostSignificantBits());
        buf.writeLong(message.uuid.getLeastSignificantBits());
        buf.writeDouble(message.x); buf.writeDouble(message.y); buf.writeDouble(message.z);
        buf.writeDouble(message.speed); buf.writeDouble(message.gravity);
        buf.writeDouble(message.damageSpeed); buf.writeBoolean(message.perfect);
    }

    public static RangedFlightMessage decode(ByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads consume the buffer in
        // the order encode wrote it. The first long becomes the UUID's most significant half.
        return new RangedFlightMessage(buf.readInt(), new UUID(buf.readLong(), buf.readLong()),
            buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readDouble(), buf.readDouble(), buf.readBoolean());
    }
}
