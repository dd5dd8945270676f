/*
 * Serves each requested render type as a fixed-alpha translucent variant, also feeding a depth
 * variant when CameraVisibility supplies one; close() releases the backing buffers.
 */
package com.er.camera.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Buffer source that draws geometry translucent at a fixed alpha, also feeding a depth buffer where one exists. */
public final class VanillaFadeBuffers implements MultiBufferSource, AutoCloseable {
    private final CameraFadeBuffers buffers = new CameraFadeBuffers();
    private final float alpha;

    public VanillaFadeBuffers(float value) {
        alpha = value;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        RenderType depth = CameraVisibility.depthType(type);
        RenderType color = CameraVisibility.translucent(type);
        VertexConsumer visible = new CameraAlphaVertex(buffers.source().getBuffer(color), alpha, false);
        // With no depth type only the colored consumer is returned; otherwise each vertex is
        // written to the depth buffer and the colored one.
        return depth == null ? visible : VertexMultiConsumer.create(
                new CameraAlphaVertex(buffers.depth().getBuffer(depth), alpha, false), visible);
    }

    @Override
    public void close() {
        buffers.close();
    }
}
