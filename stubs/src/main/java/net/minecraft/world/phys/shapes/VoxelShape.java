// Stand-in for Minecraft's VoxelShape: only what er_animations calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() { return box == null; }
    public AABB bounds() { return box; }
}
