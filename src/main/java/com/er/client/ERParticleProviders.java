package com.er.client;

import com.er.client.wake.BladeWakeParticle;
import com.er.particle.ERParticles;

import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Gives every wake particle type its sprite set and a {@link BladeWakeParticle.Provider} of its family. */
public final class ERParticleProviders {
    private ERParticleProviders() {}

    public static void onRegisterProviders(RegisterParticleProvidersEvent event) {
        // The sprites come from assets/er_animations/particles/<family>.json.
        ERParticles.WAKES.forEach((family, type) ->
                event.registerSpriteSet(type.get(), sprites -> new BladeWakeParticle.Provider(sprites, family)));
    }
}
