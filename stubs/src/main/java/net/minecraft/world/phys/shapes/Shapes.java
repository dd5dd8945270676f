// Stand-in for Minecraft's Shapes: only what er_animations calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape create(AABB box) { return new VoxelShape(box); }

    /** How far the box can move along the axis, up to the wanted distance, before it meets a shape. */
    public static double collide(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double distance) {
        for (VoxelShape shape : shapes) {
            AABB s = shape.box;
            if (s == null) continue;
            double lo, hi, min, max;
            boolean overlaps;
            if (axis == Direction.Axis.X) {
                overlaps = box.maxY > s.minY && box.minY < s.maxY && box.maxZ > s.minZ && box.minZ < s.maxZ;
                lo = box.minX; hi = box.maxX; min = s.minX; max = s.maxX;
            } else if (axis == Direction.Axis.Y) {
                overlaps = box.maxX > s.minX && box.minX < s.maxX && box.maxZ > s.minZ && box.minZ < s.maxZ;
                lo = box.minY; hi = box.maxY; min = s.minY; max = s.maxY;
            } else {
                overlaps = box.maxX > s.minX && box.minX < s.maxX && box.maxY > s.minY && box.minY < s.maxY;
                lo = box.minZ; hi = box.maxZ; min = s.minZ; max = s.maxZ;
            }
            if (!overlaps) continue;
            // Exact tests here; Minecraft lets 1.0E-7 of overlap still block and rounds smaller
            // distances to 0.
            if (distance > 0 && hi <= min) distance = Math.min(distance, min - hi);
            else if (distance < 0 && lo >= max) distance = Math.max(distance, max - lo);
        }
        return distance;
    }
}
