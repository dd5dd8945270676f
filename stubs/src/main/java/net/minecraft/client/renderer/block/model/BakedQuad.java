// Stand-in for Minecraft's BakedQuad: only what er_animations calls.
package net.minecraft.client.renderer.block.model;

/**
 * It lacks the tint, face, sprite and shading that Minecraft's carries.
 */
public class BakedQuad {
    private final int[] vertices;
    private final int lightEmission;

    public BakedQuad(int[] vertices, int lightEmission) {
        this.vertices = vertices;
        this.lightEmission = lightEmission;
    }

    public int[] getVertices() { return vertices; }
    public int getLightEmission() { return lightEmission; }
}
