/*
 * Returns a buffer source for items drawn while the current CameraVisibility state is fading.
 * Colour is written through CameraAlphaVertex at the fade alpha, plus a depth copy into the fade
 * buffers for entity-format types. In fallback mode, with no state, or at near-full alpha, the
 * source comes back unchanged.
 */
package com.er.camera.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Wraps item buffer sources so items render with the current fade alpha. */
public final class CameraItemBuffers {
    private CameraItemBuffers() {}

    /**
     * Counts wraps with alpha below 0.999, including masked ones that return the source unchanged.
     */
    public static long fadedItems;

    public static MultiBufferSource wrap(MultiBufferSource source) {
        if (CameraClient.fallback()) return source;
        CameraVisibility.State state = CameraVisibility.current();
        if (state == null || state.alpha >= .999F) return source;
        float alpha = state.alpha;
        ++fadedItems;
        if (state.masked) return source;
        return type -> {
            boolean entity = type.format() == DefaultVertexFormat.NEW_ENTITY;
            boolean flat = type.format() == DefaultVertexFormat.POSITION_TEX;
            // Entity-format types switch to CameraVisibility's translucent type so the alpha can
            // blend; other types keep their own.
            RenderType blended = entity ? CameraVisibility.translucent(type) : type;
            VertexConsumer color = new CameraAlphaVertex(source.getBuffer(blended), alpha, flat);
            // Entity-format types also write depth when fade buffers are available.
            RenderType depth = entity && state.buffers != null
                    ? CameraVisibility.depthType(type) : null;
            if (depth == null) return color;
            return VertexMultiConsumer.create(new CameraAlphaVertex(state.buffers.depth()
                    .getBuffer(depth), CameraSurfaceTypes.depthAlpha(1.0F, alpha), false), color);
        };
    }
}
