/*
 * Wraps the game camera's setup so this mod can take over the view. At the head, view preparation
 * runs on every setup. At the tail, if the fallback camera is in charge and the view is not
 * reversed, this mod's rotation and position overwrite what vanilla set, and a new pick is run.
 * The priority of 2000 sets this mixin's order among other mixins on the same class.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.VanillaCamera;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Camera.class, priority = 2000)
public abstract class VanillaCameraMixin {
    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Shadow
    protected abstract void setPosition(Vec3 position);

    @Inject(method = "setup", at = @At("HEAD"))
    private void ownership(BlockGetter area, Entity entity, boolean detached, boolean reverse, float partial, CallbackInfo ci) {
        CameraClient.prepareView();
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void camera(BlockGetter area, Entity entity, boolean detached, boolean reverse, float partial, CallbackInfo ci) {
        // Reversed views, and any setup while the fallback camera is inactive, keep the vanilla
        // result.
        if (!CameraClient.fallback() || reverse)
            return;
        VanillaCamera view = VanillaCamera.INSTANCE;
        // ensure and frame run before the getters are read for this partial tick.
        view.ensure();
        CameraClient.frame();
        setRotation(view.viewYaw(partial), view.viewPitch(partial));
        // Position is computed after setRotation, from this camera with its new angles already
        // applied.
        setPosition(view.position((Camera) (Object) this, partial));
        // The pick runs only after rotation and position have been replaced, so it uses the final
        // view.
        view.pick(partial);
    }
}
