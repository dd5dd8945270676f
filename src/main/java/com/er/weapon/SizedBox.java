/*
 * A multi-OBB collider that keeps its constructor arguments so it can report its length and build
 * copies with a moved center. The copies are cached per offset.
 */
package com.er.weapon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.collider.MultiOBBCollider;

public final class SizedBox extends MultiOBBCollider {
    private final int segments;
    private final double vertexX;
    private final double vertexY;
    private final double vertexZ;
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    /**
     * One cached box per distinct offset; ConcurrentHashMap lets callers on several threads share
     * it.
     */
    private final Map<Vec3, SizedBox> shifted = new ConcurrentHashMap<>();

    public SizedBox(int segments, double vertexX, double vertexY, double vertexZ, double centerX, double centerY,
            double centerZ) {
        super(segments, vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
        this.segments = segments;
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    public double length() {
        // vertexZ is a half-extent, so the full length is twice it, e.g. 0.5 gives 1.0.
        return vertexZ * 2D;
    }

    public SizedBox shifted(Vec3 offset) {
        if (offset.equals(Vec3.ZERO)) {
            // A zero offset returns this box itself, not a cached copy.
            return this;
        }
        // Only the center moves; segment count and extents stay the same, and equal offsets reuse
        // one instance.
        return shifted.computeIfAbsent(offset, added -> new SizedBox(segments, vertexX, vertexY, vertexZ,
                centerX + added.x, centerY + added.y, centerZ + added.z));
    }
}
