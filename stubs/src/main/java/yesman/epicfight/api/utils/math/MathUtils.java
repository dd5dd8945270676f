// Stand-in for Epic Fight's MathUtils: only what er_animations calls.
package yesman.epicfight.api.utils.math;

import com.mojang.blaze3d.vertex.PoseStack;

public final class MathUtils {
    private MathUtils() {}

    public static void mulStack(PoseStack stack, OpenMatrix4f matrix) { stack.last().pose().mul(matrix.matrix); }
}
