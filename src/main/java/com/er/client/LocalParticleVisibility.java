package com.er.client;

import com.er.camera.VisibilityPolicy;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

/** Fades particles that come close to the camera, so a wake never fills the view. */
public final class LocalParticleVisibility {
    private LocalParticleVisibility() {}

    /**
     * Alpha factor from 0 to 1 by the gap between the camera and the particle's edge, with the
     * same curve the camera uses to fade the player's body.
     */
    public static float factor(Camera camera, float partialTick, double x, double y, double z, float size) {
        double gap = camera.getPosition().distanceTo(new Vec3(x, y, z)) - size;
        return (float) VisibilityPolicy.alpha(gap);
    }
}
