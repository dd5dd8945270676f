/*
 * Reads the camera's current eye height and the old value it held before its latest update.
 */
package com.er.camera.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Camera.class)
public interface CameraEyeAccess {

    @Accessor("eyeHeight")
    float bk$eyeHeight();

    @Accessor("eyeHeightOld")
    float bk$eyeHeightOld();
}
