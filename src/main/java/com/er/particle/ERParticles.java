package com.er.particle;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The blade-wake particle types, one per wake family, registered under the family id (for example
 * {@code er_animations:frenzy_flame}). "cloud" is not a family here: BladeWake spawns vanilla
 * clouds for it.
 */
public final class ERParticles {
    private ERParticles() {}

    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "er_animations");

    /** Wake families by id, in registration order. */
    public static final Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> WAKES = wakes(
            "frenzy_flame", "frenzy_ember", "velvet_veil", "velvet_dust", "lightning_branch", "death_fire_spew");

    private static Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> wakes(String... families) {
        Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> wakes = new LinkedHashMap<>();
        for (String family : families) wakes.put(family, PARTICLES.register(family, ERParticles::wake));
        return Collections.unmodifiableMap(wakes);
    }

    /** Both codecs stamp decoded options with this very type (see BladeWakeOptions). */
    private static ParticleType<BladeWakeOptions> wake() {
        return new ParticleType<>(false) {
            private final MapCodec<BladeWakeOptions> codec = BladeWakeOptions.codec(this);
            private final StreamCodec<RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec = BladeWakeOptions.streamCodec(this);

            @Override
            public MapCodec<BladeWakeOptions> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec() {
                return streamCodec;
            }
        };
    }

    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}
