/*
 * Calls the texture shard's cutoutTexture method, which returns an Optional that may be empty when
 * no texture location is available.
 */
package com.er.camera.mixin;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface CameraTextureAccess {

    @Invoker("cutoutTexture")
    Optional<ResourceLocation> bk$cutout();
}
