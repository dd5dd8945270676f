package com.er.status;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A client asks the server to show magic particles at a point, so every watcher sees them. */
public record MagicParticlesMessage(double x, double y, double z) implements CustomPacketPayload {
    public static final Type<MagicParticlesMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "magic_particles"));
    public static final StreamCodec<ByteBuf, MagicParticlesMessage> STREAM_CODEC = StreamCodec.of(
        (buf, message) -> {
            buf.writeDouble(message.x);
            buf.writeDouble(message.y);
            buf.writeDouble(message.z);
        },
        buf -> new MagicParticlesMessage(buf.readDouble(), buf.readDouble(), buf.readDouble()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(MagicParticlesMessage message, IPayloadContext context) {
        // Only a ServerPlayer sender has a level to show them in; anything else is ignored.
        if (context.player() instanceof ServerPlayer player)
            player.serverLevel().sendParticles(ParticleTypes.WITCH, message.x, message.y, message.z,
                    8, 0.15D, 0.15D, 0.15D, 0.0D);
    }
}
