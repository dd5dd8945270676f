// Stand-in for Minecraft's VertexMultiConsumer: only what er_animations calls.
package com.mojang.blaze3d.vertex;

public final class VertexMultiConsumer {
    private VertexMultiConsumer() {}

    /** A consumer that writes each call to both consumers. */
    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) {
        // Passing the same consumer as both arguments is not refused here, unlike Minecraft, which
        // throws IllegalArgumentException for duplicate delegates; here every call then reaches
        // that consumer twice.
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                first.addVertex(x, y, z);
                second.addVertex(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer setColor(int r, int g, int b, int a) {
                first.setColor(r, g, b, a);
                second.setColor(r, g, b, a);
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                first.setUv(u, v);
                second.setUv(u, v);
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                first.setUv1(u, v);
                second.setUv1(u, v);
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                first.setUv2(u, v);
                second.setUv2(u, v);
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                first.setNormal(x, y, z);
                second.setNormal(x, y, z);
                return this;
            }
        };
    }
}
