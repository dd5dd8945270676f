/*
 * Handles the local player's fade and the camera's shoulder clearance each frame. begin measures
 * the camera's distance to the player's bounding box, smooths the resulting alpha over time, and
 * pushes a State onto a per-thread stack that end pops and renderers read through current.
 * translucent and depthType swap cutout entity render types for translucent and depth-only ones.
 * shoulder casts rays toward the offset camera spot and pulls the side offset in, with its own
 * smoothing, when blocks are hit. reset clears all of this shared state.
 */
package com.er.camera.client;

import com.er.camera.CameraPolicy;
import com.er.camera.VisibilityPolicy;
import com.er.camera.mixin.CameraCompositeAccess;
import com.er.camera.mixin.CameraStateAccess;
import com.er.camera.mixin.CameraTextureAccess;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Fades the local player by camera distance and keeps the shoulder offset clear of blocks. */
public final class CameraVisibility {
    private CameraVisibility() { }
    /**
     * previous links the states into a stack, and end restores it. A faded state is masked under a
     * shader pack, whose fade uniform then does the fading.
     */
    public static final class State { public final State previous; public final float alpha; public final boolean masked; public CameraFadeBuffers buffers; private State(State previousState, float value){previous=previousState;alpha=value;masked=value < 1 && CameraShaderFade.shaderPack();} }
    private static final ThreadLocal<State> CURRENT = new ThreadLocal<>();
    /**
     * State shared across frames: lastTime is in seconds from nanoTime, and ready false makes the
     * next begin snap to its target instead of smoothing.
     */
    private static double lastTime, alpha = 1, shoulder; private static boolean ready; private static ClientLevel level;
    public static long fadedMeshes, ghostMeshes; public static double lastAlpha = 1, lastShoulder;
    public static boolean enabled() { Minecraft m = Minecraft.getInstance(); return CameraClient.active() && CameraClient.settings().autoVisibility && m.screen == null; }
    public static void reset() { ready = false; lastAlpha = alpha = 1; lastShoulder = shoulder = 0; lastTime = 0; level = null; CURRENT.remove(); VanillaAimPose.reset();
        if (CameraClient.epicPresent()) CameraVisualFacing.reset(); }
    /**
     * Gives the distance from a point to the nearest point of the box, and 0 inside it; for p.x =
     * 5 with the box from 0 to 1, the x term is max(-5, max(0, 4)) = 4.
     */
    private static double fromBox(Vec3 p, AABB box) { double x = Math.max(box.minX - p.x, Math.max(0, p.x - box.maxX)); double y = Math.max(box.minY - p.y, Math.max(0, p.y - box.maxY)); double z = Math.max(box.minZ - p.z, Math.max(0, p.z - box.maxZ)); return Math.sqrt(x*x+y*y+z*z); }
    public static State begin(LivingEntity entity) { Minecraft m = Minecraft.getInstance(); State old = CURRENT.get();
        // A disabled camera, any other entity, or an Iris shadow pass gives an opaque state that
        // is not stored, and the thread-local is cleared for the draw.
        if (!enabled() || entity != m.player || CameraShaderFade.shadowPass()) { CURRENT.remove(); return new State(old, 1); }
        // A world change restarts the smoothing so the old level's alpha does not carry over.
        if (level != m.level) { level = m.level; ready = false; alpha = 1; }
        // dt is 0 on the first frame and capped at 0.1 s, so a long pause cannot make one large
        // smoothing step.
        double now = System.nanoTime() / 1e9, dt = lastTime == 0 ? 0 : CameraPolicy.clamp(now - lastTime, 0, 0.1); lastTime = now;
        Vec3 camera = m.gameRenderer.getMainCamera().getPosition(); CameraAccess api = CameraClient.api();
        boolean aiming = api != null && CameraClient.aiming(api.bk$aiming());
        double wanted = VisibilityPolicy.alpha(fromBox(camera, entity.getBoundingBox()), aiming); alpha = ready ? CameraPolicy.smooth(alpha, wanted, 0.10, dt) : wanted;
        ready = true; lastAlpha = alpha; State state = new State(old, (float) alpha); CURRENT.set(state); return state; }
    /**
     * Restores the state that was current before the matching begin, or clears it at the bottom of
     * the stack.
     */
    public static void end(State state) { if (state.previous == null) CURRENT.remove(); else CURRENT.set(state.previous); }
    public static State current() { return CURRENT.get(); }
    /**
     * Only NEW_ENTITY types whose texture state exposes a cutout texture are replaced; every other
     * type passes through unchanged.
     */
    public static RenderType translucent(RenderType type) { if (type.format() != DefaultVertexFormat.NEW_ENTITY) return type;
        if (type instanceof CameraCompositeAccess composite) { Optional<ResourceLocation> t = ((CameraTextureAccess) ((CameraStateAccess) (Object) composite.bk$state()).bk$texture()).bk$cutout();
            if (t.isPresent()) return RenderType.entityTranslucent(t.get()); } return type; }
    /**
     * Returns null when there is no depth variant, so callers must check for null before use.
     */
    public static RenderType depthType(RenderType type) { if (type.format() != DefaultVertexFormat.NEW_ENTITY) return null;
        if (type instanceof CameraCompositeAccess composite) { Optional<ResourceLocation> t = ((CameraTextureAccess) ((CameraStateAccess) (Object) composite.bk$state()).bk$texture()).bk$cutout();
            if (t.isPresent()) return CameraSurfaceTypes.depth(t.get()); } return null; }

    private static double safeDistance(Vec3 origin, Vec3 end) {
        Minecraft m = Minecraft.getInstance(); double full = origin.distanceTo(end), allowed = full;
        // Bits of i pick the corner, for example i = 5 (101) gives mx = 1, my = -1, mz = 1, which
        // moves each ray by ±0.10 on every axis.
        for (int i = 0; i < 8; i++) { // eight rays, offset to the corners of a small cube around the path
            double mx = (i & 1) * 2 - 1, my = ((i >> 1) & 1) * 2 - 1, mz = ((i >> 2) & 1) * 2 - 1;
            double r = mx * 0.10, u = my * 0.10, f = mz * 0.10;
            Vec3 from = origin.add(r, u, f), to = end.add(r, u, f);
            BlockHitResult hit = m.level.clip(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, m.player));
            if (hit.getType() != HitResult.Type.MISS) allowed = Math.min(allowed, from.distanceTo(hit.getLocation())); }
        // The result is the shortest hit distance over all eight rays, or the full length if none
        // hit.
        return allowed; }
    public static double shoulder(double original, double vertical, double distance, double dt, float partial) {
        // Offsets of 0.2 or less, or a disabled camera, pass through unchanged and reset the
        // smoothing to them.
        Minecraft m = Minecraft.getInstance(); if (!enabled() || Math.abs(original) <= 0.2) { shoulder = lastShoulder = original; return original; }
        var player = m.player; var camera = m.gameRenderer.getMainCamera(); var look = camera.getLookVector(); var left = camera.getLeftVector();
        // The origin is at eye height, and the boom points backward along the look vector for the
        // camera distance.
        Vec3 origin = player.getPosition(partial).add(0, CameraClient.eyeHeight(camera, partial), 0), boom = new Vec3(-look.x()*distance,-look.y()*distance,-look.z()*distance);
        Vec3 center = origin.add(0, vertical, 0).add(boom), side = center.add(-left.x()*original,-left.y()*original,-left.z()*original);
        double requested = VisibilityPolicy.shoulder(original, safeDistance(origin, side), safeDistance(origin, center));
        // A jump of more than 1 or a change of side snaps to the new offset, so smoothing never
        // sweeps the camera through the player.
        if (Math.abs(shoulder - original) > 1 || Math.signum(shoulder) != Math.signum(original)) shoulder = original;
        shoulder = CameraPolicy.smooth(shoulder, requested, 0.20, dt); return lastShoulder = shoulder; }
}
