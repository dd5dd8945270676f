package com.er.client;

import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.registry.EREntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Renderers of the mod's own entities. */
public final class EREntityRenderers {
    private EREntityRenderers() {}

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EREntities.SLASH.get(), SlashRenderer::new);
    }

    /**
     * Draws a slash untextured and glowing in its palette's color: a crescent around its center,
     * bulging along its travel, or a spear beam trailing its tip.
     */
    private static final class SlashRenderer extends EntityRenderer<SlashProjectile> {
        /** Segments of a crescent, and its half sweep in degrees. */
        private static final int SEGMENTS = 12;
        private static final float SWEEP = 75F;

        SlashRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void render(SlashProjectile slash, float yaw, float partialTick, PoseStack pose,
                           MultiBufferSource buffers, int light) {
            int rgb = switch (slash.palette()) {
                case HOLY -> 0xFFD66E;
                case GLINT -> 0x78B4FF;
                case MAGIC -> 0xAA5AFF;
                case FROST -> 0xAAEBFF;
            };
            float scale = slash.scale();
            VertexConsumer out = buffers.getBuffer(RenderType.lightning());
            pose.pushPose();
            // Local +Z is the travel; roll 0 stands the slash upright, 90 lays it flat.
            pose.mulPose(new Quaternionf().rotationYXZ((float) Math.toRadians(-slash.getYRot()),
                    (float) Math.toRadians(slash.getXRot()), (float) Math.toRadians(slash.roll())));
            Matrix4f m = pose.last().pose();
            if (slash.shape() == SlashShape.SPEAR) {
                float w = 0.12F * scale;
                float l = 2.5F * scale;
                quad(out, m, rgb, new float[] {-w, 0, -l, w, 0, -l, w, 0, 0, -w, 0, 0});
                quad(out, m, rgb, new float[] {0, -w, -l, 0, w, -l, 0, w, 0, 0, -w, 0});
            } else {
                // The outer edge follows the hit reach; the band thins toward both horns.
                float outer = 1.2F * scale;
                for (int i = 0; i < SEGMENTS; i++) {
                    double a = Math.toRadians(-SWEEP + 2 * SWEEP * i / SEGMENTS);
                    double b = Math.toRadians(-SWEEP + 2 * SWEEP * (i + 1) / SEGMENTS);
                    float innerA = outer - 0.35F * scale * (float) Math.cos(a * 90 / SWEEP);
                    float innerB = outer - 0.35F * scale * (float) Math.cos(b * 90 / SWEEP);
                    quad(out, m, rgb, new float[] {
                            0, (float) (outer * Math.sin(a)), (float) (outer * Math.cos(a)),
                            0, (float) (outer * Math.sin(b)), (float) (outer * Math.cos(b)),
                            0, (float) (innerB * Math.sin(b)), (float) (innerB * Math.cos(b)),
                            0, (float) (innerA * Math.sin(a)), (float) (innerA * Math.cos(a))});
                }
            }
            pose.popPose();
        }

        /** One quad from four corners, put in both windings so it shows from either side. */
        private static void quad(VertexConsumer out, Matrix4f m, int rgb, float[] corners) {
            for (int k = 0; k < 8; k++) {
                int c = k < 4 ? k : 7 - k;
                out.addVertex(m, corners[3 * c], corners[3 * c + 1], corners[3 * c + 2])
                        .setColor(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, 200);
            }
        }

        /** Nothing textured is drawn. */
        @Override
        public ResourceLocation getTextureLocation(SlashProjectile slash) {
            return InventoryMenu.BLOCK_ATLAS;
        }
    }
}
