// Stand-in for NeoForge's QuadTransformers: only what er_animations calls.
package net.neoforged.neoforge.client.model;

import net.minecraft.client.renderer.block.model.BakedQuad;

public final class QuadTransformers {
    private QuadTransformers() {}

    /** Sets every vertex's block and sky light to full. */
    public static IQuadTransformer settingMaxEmissivity() {
        return quad -> {
            int[] v = quad.getVertices();
            for (int i = 0; i < v.length; i++) v[i] = 0xF000F0;
        };
    }
}
