// Stand-in for Minecraft's PoseStack: only what er_animations calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() { stack.removeLast(); }

    public Pose last() { return stack.getLast(); }

    public void mulPose(org.joml.Quaternionf rotation) { stack.getLast().pose.rotate(rotation); stack.getLast().normal.rotate(rotation); }

    /**
     * Only the position matrix is scaled, whereas Minecraft's PoseStack also rescales the normal
     * matrix for non-uniform or negative factors.
     */
    public void scale(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }
}
