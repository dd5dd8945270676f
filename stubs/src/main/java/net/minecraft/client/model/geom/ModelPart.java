// Stand-in for Minecraft's ModelPart: only what er_animations calls.
package net.minecraft.client.model.geom;

public class ModelPart {
    public boolean visible = true;

    /** Draws the part; no cubes are loaded, so nothing is written. */
    public void render(com.mojang.blaze3d.vertex.PoseStack pose, com.mojang.blaze3d.vertex.VertexConsumer consumer, int light, int overlay, int color) {}
}
