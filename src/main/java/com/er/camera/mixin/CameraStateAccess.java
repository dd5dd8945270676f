/*
 * Reads a composite state's private texture and output shards, so callers can see which texture
 * and render target a render type uses.
 */
package com.er.camera.mixin;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderType.CompositeState.class)
public interface CameraStateAccess {

    @Accessor("textureState")
    RenderStateShard.EmptyTextureStateShard bk$texture();

    @Accessor("outputState")
    RenderStateShard.OutputStateShard bk$output();
}
