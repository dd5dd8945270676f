package com.er.camera.client;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Pooled depth and color scratch buffers, flushed depth first when closed. */
public final class CameraFadeBuffers implements AutoCloseable {
    private record Scratch(ByteBufferBuilder memory, MultiBufferSource.BufferSource source) {}
    private static final ArrayDeque<Scratch> POOL = new ArrayDeque<>();

    /**
     * Reuses a pooled scratch first. Otherwise it allocates a 32768-byte builder with its own
     * immediate source.
     */
    private static Scratch acquire() {
        Scratch scratch = POOL.pollFirst();
        if (scratch != null) return scratch;
        var memory = new ByteBufferBuilder(32768);
        return new Scratch(memory, MultiBufferSource.immediate(memory));
    }

    /**
     * Each render type gets its own scratch. LinkedHashMap flushes them in first-use order.
     */
    private final Map<RenderType, Scratch> depth = new LinkedHashMap<>();
    private final Map<RenderType, Scratch> color = new LinkedHashMap<>();

    private VertexConsumer buffer(Map<RenderType, Scratch> map, RenderType type) {
        return map.computeIfAbsent(type, ignored -> acquire()).source().getBuffer(type);
    }

    /** Color batches, flushed after the depth batches. */
    public MultiBufferSource source() { return type -> buffer(color, type); }
    /** Depth batches, flushed before the color batches above. */
    public MultiBufferSource depth() { return type -> buffer(depth, type); }

    @Override
    public void close() {
        boolean success = false;
        try {
            // Depth batches end before color batches, so color can test against the depth written
            // for the same frame.
            for (var entry : depth.values()) entry.source().endBatch();
            for (var entry : color.values()) entry.source().endBatch();
            success = true;
        } finally {
        // After a failed flush every buffer is closed instead of returned to the pool.
            for (var map : List.of(depth, color)) {
                for (var entry : map.values()) {
                    // The pool holds at most 32 scratches, newest first. Extras have their memory
                    // closed.
                    if (success && POOL.size() < 32) POOL.addFirst(entry);
                    else entry.memory().close();
                }
                // Clearing the map makes a second close do nothing instead of pooling the same
                // scratch twice.
                map.clear();
            }
        }
    }
}
