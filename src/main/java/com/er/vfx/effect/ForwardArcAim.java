package com.er.vfx.effect;

import net.minecraft.world.phys.Vec3;

/** Placement of arcs thrown forward from the body. */
public final class ForwardArcAim {
    private ForwardArcAim() {}

    /**
     * An arc is drawn around its origin, so an origin taken ahead of the body is moved back along
     * the forward onto the body: height and any sideways lane offset stay. Example: body at
     * (0, 64, 0) facing +Z, origin (1.1, 65.4, 1.4) gives (1.1, 65.4, 0).
     */
    public static Vec3 centeredOrigin(Vec3 origin, Vec3 body, Vec3 forward) {
        Vec3 flat = new Vec3(forward.x, 0.0, forward.z);
        // No horizontal forward: nothing to move along.
        if (flat.lengthSqr() < 1.0E-6) return origin;
        flat = flat.normalize();
        double ahead = (origin.x - body.x) * flat.x + (origin.z - body.z) * flat.z;
        return origin.subtract(flat.scale(ahead));
    }
}
