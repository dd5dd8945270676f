/*
 * Particle options for one blade-wake particle: size, lifetime, drift velocity, gravity and start
 * delay, plus a WakeSpec part and a reviewedArtWake string. The part and the string are held only
 * in memory. The codec and streamCodec factories each capture a particle type and serialize only
 * the seven numeric fields. As a result, options decoded from data or received over the network
 * always come back with a null part and a null reviewedArtWake.
 */
package com.er.particle;

import com.er.wake.WakeSpec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BladeWakeOptions(
        ParticleType<BladeWakeOptions> type,
        WakeSpec.Part part,
        float size,
        int life,
        float driftX, float driftY, float driftZ,
        float gravity,
        int delay,
        String reviewedArtWake
) implements ParticleOptions {

    /**
     * Constructor for callers with no reviewedArtWake value; it passes null for it.
     */
    public BladeWakeOptions(ParticleType<BladeWakeOptions> type, WakeSpec.Part part,
                            float size, int life,
                            float driftX, float driftY, float driftZ, float gravity, int delay) {
        this(type, part, size, life, driftX, driftY, driftZ, gravity, delay, null);
    }

    @Override public ParticleType<?> getType() { return type; }

    /**
     * Builds a map codec that stores the drifts under the short keys dx, dy and dz. The type comes
     * from the argument rather than from the data, and part is set to null on decode.
     */
    public static MapCodec<BladeWakeOptions> codec(ParticleType<BladeWakeOptions> type) {
        return RecordCodecBuilder.mapCodec(inst -> inst.group(
                Codec.FLOAT.fieldOf("size").forGetter(BladeWakeOptions::size),
                Codec.INT.fieldOf("life").forGetter(BladeWakeOptions::life),
                Codec.FLOAT.fieldOf("dx").forGetter(BladeWakeOptions::driftX),
                Codec.FLOAT.fieldOf("dy").forGetter(BladeWakeOptions::driftY),
                Codec.FLOAT.fieldOf("dz").forGetter(BladeWakeOptions::driftZ),
                Codec.FLOAT.fieldOf("gravity").forGetter(BladeWakeOptions::gravity),
                Codec.INT.fieldOf("delay").forGetter(BladeWakeOptions::delay)
        ).apply(inst, (size, life, dx, dy, dz, gravity, delay) ->
                new BladeWakeOptions(type, null, size, life, dx, dy, dz, gravity, delay)));
    }

    /**
     * Writes size, life, the three drifts, gravity and delay in that fixed order, and reads them
     * back in the same order. Changing the order on one side only would misread every field. Life
     * and delay are var-ints, so values from 0 to 127 take one byte each.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec(
            ParticleType<BladeWakeOptions> type) {
        return StreamCodec.of(
                (buf, o) -> {
                    buf.writeFloat(o.size); buf.writeVarInt(o.life);
                    buf.writeFloat(o.driftX); buf.writeFloat(o.driftY); buf.writeFloat(o.driftZ);
                    buf.writeFloat(o.gravity); buf.writeVarInt(o.delay);
                },
                buf -> new BladeWakeOptions(type, null,
                        buf.readFloat(), buf.readVarInt(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readVarInt()));
    }
}
