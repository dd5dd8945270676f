// Stand-in for Minecraft's BufferBuilder: only what er_animations calls. Vertices are kept as
// plain records in memory, the colour as written.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One vertex as written: position, colour (r, g, b, a) and normal. */
    public record Vertex(float x, float y, float z, int[] color, float nx, float ny, float nz) {}

    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private float x, y, z, nx, ny, nz;
    private int[] color = {255, 255, 255, 255};
    private boolean open;

    public BufferBuilder(VertexFormat format) {
        this.format = format;
    }

    public List<Vertex> vertices() {
        flush();
        return vertices;
    }

    private void flush() {
        if (open) vertices.add(new Vertex(x, y, z, color, nx, ny, nz));
        open = false;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        flush();
        this.x = x;
        this.y = y;
        this.z = z;
        color = new int[] {255, 255, 255, 255};
        open = true;
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        color = new int[] {r, g, b, a};
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) { return this; }

    @Override
    public VertexConsumer setUv1(int u, int v) { return this; }

    @Override
    public VertexConsumer setUv2(int u, int v) { return this; }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }
}
