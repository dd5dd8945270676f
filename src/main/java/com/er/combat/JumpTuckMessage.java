package com.er.combat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * A client reports that its jump was tucked away before takeoff, so the jump attack the server
 * buffered for that takeoff (JumpAttackInput.deferToTakeoff) is dropped instead of cast.
 */
public record JumpTuckMessage() implements CustomPacketPayload {
    public static final Type<JumpTuckMessage> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "jump_tuck"));
    /** Nothing reaches the wire; every decoded message is the same report. */
    public static final StreamCodec<ByteBuf, JumpTuckMessage> STREAM_CODEC = StreamCodec.unit(new JumpTuckMessage());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(JumpTuckMessage message, IPayloadContext context) {
        // Only a ServerPlayer sender with an Epic Fight patch can have a buffered input.
        if (!(context.player() instanceof ServerPlayer player)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) JumpAttackInput.supersedePending(patch);
    }
}
