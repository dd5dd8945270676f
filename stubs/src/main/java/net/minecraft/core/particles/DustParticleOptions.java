// Stand-in for Minecraft's DustParticleOptions: only what er_animations calls.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    public static final ParticleType<DustParticleOptions> TYPE = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE, net.minecraft.resources.ResourceLocation.withDefaultNamespace("dust"),
            new ParticleType<>(false) {
                // Both codecs are null here, while Minecraft's dust type supplies working ones.
                @Override
                public MapCodec<DustParticleOptions> codec() { return null; }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() { return null; }
            });

    @Override
    public ParticleType<?> getType() { return TYPE; }
}
