package com.er.combat;

import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A slash projectile's look, sent to the clients that track it: size, palette and shape ordinals, and the drawn roll. */
public record SlashMessage(int id, byte size, byte palette, byte shape, float roll) implements CustomPacketPayload {
    public static final Type<SlashMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "slash"));
    /**
     * Wire layout: int id, three bytes, one float; the reader follows the same order.
     */
    public static final StreamCodec<ByteBuf, SlashMessage> STREAM_CODEC = StreamCodec.of(
        (buf, message) -> {
            buf.writeInt(message.id);
            buf.writeByte(message.size);
            buf.writeByte(message.palette);
            buf.writeByte(message.shape);
            buf.writeFloat(message.roll);
        },
        buf -> new SlashMessage(buf.readInt(), buf.readByte(), buf.readByte(), buf.readByte(), buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SlashMessage message, IPayloadContext context) {
        // A slash the client no longer (or not yet) has is skipped; it keeps the default look.
        if (context.player().level().getEntity(message.id) instanceof SlashProjectile slash)
            slash.look(message.size, SlashPalette.values()[message.palette],
                SlashShape.values()[message.shape], message.roll);
    }
}
