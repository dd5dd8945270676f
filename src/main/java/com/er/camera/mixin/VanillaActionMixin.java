/*
 * At the head of every startAttack call, the vanilla camera is told an attack began, before the
 * game handles the swing.
 */
package com.er.camera.mixin;

import com.er.camera.client.VanillaCamera;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class VanillaActionMixin {
    /**
     * The hook only observes and leaves the return value untouched.
     */
    @Inject(method = "startAttack", at = @At("HEAD"))
    private void attack(CallbackInfoReturnable<Boolean> ci) {
        VanillaCamera.attack();
    }
}
