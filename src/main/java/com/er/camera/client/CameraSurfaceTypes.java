/*
 * Builds depth-only variants of the entity translucent render type for the camera fade surface,
 * one per texture. The class extends RenderType only to reach its protected shards, so its private
 * constructor is never used to draw. The output target is copied from vanilla's entityTranslucent
 * for the same texture through mixin accessors.
 */
package com.er.camera.client;

import com.er.camera.mixin.CameraCompositeAccess;
import com.er.camera.mixin.CameraStateAccess;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Vanilla-shaped render types for the camera fade surface. */
public final class CameraSurfaceTypes extends RenderType {
    private CameraSurfaceTypes() { super("bk_camera_surface", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, false, false, () -> {}, () -> {}); }
    private static final Map<ResourceLocation, RenderType> DEPTH = new HashMap<>();
    /**
     * Scales the vertex alpha by the fade, for example 0.8 × 0.5 = 0.4.
     */
    public static float depthAlpha(float vertexAlpha, float fade) { return vertexAlpha * fade; }

    /** Entity translucent state that writes depth only, cached per texture. */
    public static RenderType depth(ResourceLocation texture) {
        // Each texture is created once and then reused, and the write mask limits the pass to
        // depth while matching vanilla's output target for that texture.
        return DEPTH.computeIfAbsent(texture, location -> RenderType.create("bk_camera_surface_depth", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS, 256, false, false, RenderType.CompositeState.builder()
                .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                .setTextureState(new RenderStateShard.TextureStateShard(location, false, false))
                .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL)
                .setLightmapState(LIGHTMAP).setOverlayState(OVERLAY)
                .setOutputState(((CameraStateAccess) (Object) ((CameraCompositeAccess) entityTranslucent(location)).bk$state()).bk$output())
                .setWriteMaskState(DEPTH_WRITE).createCompositeState(false)));
    }
}
