// Stand-in for Minecraft's ParticleOptions: only what er_animations calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
