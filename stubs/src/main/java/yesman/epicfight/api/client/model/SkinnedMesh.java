// Stand-in for Epic Fight's SkinnedMesh: only what er_animations calls. No rendering: a draw
// records the render type it was asked for.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class SkinnedMesh implements Mesh {
    private final List<RenderType> drawn = new ArrayList<>();

    public void draw(PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, int packedLight, float r, float g, float b, float a,
                     int overlay, Armature armature, OpenMatrix4f[] poses) {
        draw(poseStack, buffers, renderType, DrawingFunction.NEW_ENTITY, packedLight, r, g, b, a, overlay, armature, poses);
    }

    public void draw(PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, DrawingFunction drawingFunction, int packedLight,
                     float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {
        drawn.add(renderType);
    }

    /** The render types drawn so far, in order. */
}
