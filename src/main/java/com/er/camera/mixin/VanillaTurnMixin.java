/*
 * Diverts mouse look and movement input for the local player to the fallback camera. Turn input
 * goes to the camera instead of the entity while the fallback is active and no screen is open. The
 * input vector of moveRelative is always passed through the camera's movement mapping.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.VanillaCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class VanillaTurnMixin {
    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void look(double x, double y, CallbackInfo ci) {
        // All three conditions must hold. Other entities, other camera modes and open screens keep
        // vanilla turning and never reach the camera.
        if ((Object) this == Minecraft.getInstance().player && CameraClient.fallback() && Minecraft.getInstance().screen == null) {
            VanillaCamera.INSTANCE.bk$turn(x, y);
            // Riding players still turn the entity itself
            if (!Minecraft.getInstance().player.isPassenger())
                ci.cancel();
        }
    }

    @ModifyVariable(method = "moveRelative", at = @At("HEAD"), argsOnly = true)
    private Vec3 input(Vec3 input) {
        // Unlike turn, this applies to the local player whether or not the fallback is active. For
        // example, another entity's input vector is returned untouched.
        return (Object) this == Minecraft.getInstance().player ? VanillaCamera.INSTANCE.movementInput(input) : input;
    }
}
