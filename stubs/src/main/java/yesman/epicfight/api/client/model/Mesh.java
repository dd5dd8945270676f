// Stand-in for Epic Fight's Mesh: only what er_animations calls.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface Mesh {
    @FunctionalInterface
    interface DrawingFunction {
        /** Writes one vertex of an entity mesh. */
        DrawingFunction NEW_ENTITY = (consumer, x, y, z, nx, ny, nz, light, r, g, b, a, u, v, overlay) ->
                consumer.addVertex(x, y, z, ((int) (a * 255) << 24) | ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255),
                        u, v, overlay, light, nx, ny, nz);

        void draw(VertexConsumer consumer, float x, float y, float z, float nx, float ny, float nz, int light,
                  float r, float g, float b, float a, float u, float v, int overlay);
    }
}
