/*
 * Reads the private state field of RenderType's composite render type so its shards can be
 * inspected.
 */
package com.er.camera.mixin;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface CameraCompositeAccess {

    @Accessor("state")
    RenderType.CompositeState bk$state();
}
