package com.er.vfx.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Particle types of the mod's weapon-art effects; none are registered by this part yet. */
public final class VfxParticles {
    private VfxParticles() {}

    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "er_animations");

    public static void register(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }
}
