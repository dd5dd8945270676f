/*
 * Buffers Epic Fight mesh vertices three at a time and passes each triangle to the original
 * drawing function. The second and third vertices are swapped when CameraTriangleFacing reports
 * the winding reversed against the summed normals. begin returns a Draw only under a shader pack,
 * for NEW_ENTITY, while a CameraVisualFacing scope is current; otherwise it returns null. Callers
 * call finish afterwards to flush a partial triangle.
 */
package com.er.camera.client;

import com.er.camera.CameraTriangleFacing;
import com.mojang.blaze3d.vertex.VertexConsumer;

import yesman.epicfight.api.client.model.Mesh;

/** Under a shader pack, reorders triangle winding of Epic Fight entity meshes where needed. */
public final class CameraMeshFacing {
    private CameraMeshFacing() {}

    /**
     * Running totals of emitted and flipped triangles across every Draw.
     */
    public static long triangles;
    public static long flipped;

    public static Draw begin(Mesh.DrawingFunction original) {
        return CameraVisualFacing.current() != null && CameraShaderFade.shaderPack()
                && original == Mesh.DrawingFunction.NEW_ENTITY ? new Draw(original) : null;
    }

    public static final class Draw implements Mesh.DrawingFunction {
        private final Mesh.DrawingFunction original;
        /**
         * Per-vertex slots: position 0-2, normal 3-5, colour 6-9, uv 10-11.
         */
        private final float[][] vertices = new float[3][12];
        private final int[] lights = new int[3];
        private final int[] overlays = new int[3];
        private final VertexConsumer[] targets = new VertexConsumer[3];
        private int count;

        private Draw(Mesh.DrawingFunction original) { this.original = original; }

        @Override
        public void draw(VertexConsumer vertexConsumer, float x, float y, float z,
                float normalX, float normalY, float normalZ, int light, float r, float g,
                float b, float alpha, float u, float v, int overlay) {
            // count is 0..2 on entry, and the third vertex completes a triangle.
            int index = count++;
            float[] vertex = vertices[index];
            vertex[0] = x; vertex[1] = y; vertex[2] = z; vertex[3] = normalX;
            vertex[4] = normalY; vertex[5] = normalZ; vertex[6] = r; vertex[7] = g;
            vertex[8] = b; vertex[9] = alpha; vertex[10] = u; vertex[11] = v;
            lights[index] = light; overlays[index] = overlay; targets[index] = vertexConsumer;
            if (count != 3) return;

            float[] a = vertices[0]; float[] q = vertices[1]; float[] c = vertices[2];
            float edgeAx = q[0] - a[0], edgeAy = q[1] - a[1], edgeAz = q[2] - a[2];
            float edgeBx = c[0] - a[0], edgeBy = c[1] - a[1], edgeBz = c[2] - a[2];
            // Both edges start at vertex 0, and the three normals are summed rather than averaged.
            boolean reverse = CameraTriangleFacing.reversed(
                    edgeAx, edgeAy, edgeAz, edgeBx, edgeBy, edgeBz,
                    a[3] + q[3] + c[3], a[4] + q[4] + c[4], a[5] + q[5] + c[5]);
            // Vertex 0 stays first, so a reversed triangle is emitted as 0, 2, 1. Each vertex
            // keeps its own target consumer, light and overlay.
            emit(0); emit(reverse ? 2 : 1); emit(reverse ? 1 : 2);
            ++triangles;
            if (reverse) ++flipped;
            count = 0;
        }

        private void emit(int i) {
            float[] v = vertices[i];
            original.draw(targets[i], v[0], v[1], v[2], v[3], v[4], v[5], lights[i],
                    v[6], v[7], v[8], v[9], v[10], v[11], overlays[i]);
        }

        /** Emits any vertices left over from an incomplete triangle. */
        public void finish() {
            for (int i = 0; i < count; ++i) emit(i);
            count = 0;
        }
    }
}
