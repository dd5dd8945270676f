// Stand-in for Minecraft's SimpleParticleType: only what er_animations calls.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() { return this; }

    @Override
    public MapCodec<SimpleParticleType> codec() {
        return new MapCodec<>() {
            @Override
            public SimpleParticleType decode(com.google.gson.JsonObject json) { return SimpleParticleType.this; }

            @Override
            public void encode(SimpleParticleType value, com.google.gson.JsonObject out) {}
        };
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, SimpleParticleType> streamCodec() { return StreamCodec.of((b, v) -> {}, b -> this); }

    @Override
    public String toString() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.getKey(this)); }
}
