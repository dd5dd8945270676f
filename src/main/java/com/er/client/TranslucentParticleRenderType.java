/*
 * Sets up one shared particle sheet: begin turns depth writes off, binds the particle atlas,
 * enables standard alpha blending and opens a quad buffer in the particle vertex format.
 */
package com.er.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * The particle sheet drawn blended and without depth writes, so overlapping translucent
 * particles never cut holes in one another.
 */
public final class TranslucentParticleRenderType implements ParticleRenderType {
    /**
     * The only instance, since the constructor is private; particles name this constant as their
     * render type.
     */
    public static final ParticleRenderType TYPE = new TranslucentParticleRenderType();

    private TranslucentParticleRenderType() {}

    @Override
    public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
        RenderSystem.depthMask(false);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Four vertices make each quad, so every particle writes its corners in that count and
        // this format's element order.
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    }

    @Override
    public String toString() {
        return "ER_PARTICLE_SHEET_TRANSLUCENT";
    }
}
