// Stand-in for Minecraft's ByteBufferBuilder: only what er_animations calls. No native memory:
// it keeps the batches drawn from it, in order, until closed.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;

public class ByteBufferBuilder implements AutoCloseable {
    /** One drawn batch: its type and vertices. */
    public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {}

    private final int capacity;
    private final List<Batch> drawn = new ArrayList<>();
    private boolean closed;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public void drawn(RenderType type, List<BufferBuilder.Vertex> vertices) {
        if (closed) throw new IllegalStateException("Buffer memory was closed");
        drawn.add(new Batch(type, vertices));
    }

    public List<Batch> batches() { return drawn; }

    @Override
    public void close() { closed = true; }
}
