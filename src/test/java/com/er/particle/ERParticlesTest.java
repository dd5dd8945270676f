/*
 * Round-trips a BladeWakeOptions through both the network stream codec and the JSON codec of every
 * registered wake particle type, under a client-side loader. The value sent has one more trailing
 * argument than the value expected back, so each round trip must drop it while keeping the drift,
 * the timing and the type itself.
 */
package com.er.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

/** The wake particle types as the loader registers them. */
class ERParticlesTest {
    static final StandInLoader LOADER = StandInLoader.start(Dist.CLIENT);

    @Test
    void eachWakeTypesCodecsCarryTheDriftAndTimingAndStampWhatTheyReadWithThatType() {
        ERParticles.WAKES.values().forEach(holder -> {
            ParticleType<BladeWakeOptions> type = holder.get();
            // The trailing string is not expected to survive either codec, because equality is
            // checked against the nine-argument form.
            BladeWakeOptions sent = new BladeWakeOptions(type, null, 0.4F, 12, 0.1F, -0.2F, 0.3F, 0.05F, 3, "reviewed");
            BladeWakeOptions read = new BladeWakeOptions(type, null, 0.4F, 12, 0.1F, -0.2F, 0.3F, 0.05F, 3);
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            type.streamCodec().encode(buf, sent);
            assertEquals(read, type.streamCodec().decode(buf));
            JsonObject json = new JsonObject();
            type.codec().encode(sent, json);
            assertEquals(read, type.codec().decode(json));
        });
    }
}
