package com.er.camera.mixin;

import com.er.camera.client.CameraItemBuffers;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Fades held items with the body: Epic Fight's held-item layer draws the local player's items
 * through the wrapped buffer source while a visibility state is open.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer", remap = false)
public abstract class VisibilityItemMixin {
    @ModifyVariable(method = "renderLayer", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource bk$fadeItems(MultiBufferSource source) {
        return CameraItemBuffers.wrap(source);
    }
}
