// Stand-in for Minecraft's ParticleRenderType: only what er_animations calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /**
     * This only begins the buffer, while Minecraft also binds the particle atlas and sets
     * blending.
     */
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = (tesselator, textures) -> tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
