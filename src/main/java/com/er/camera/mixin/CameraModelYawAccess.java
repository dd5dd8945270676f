/*
 * Each getter and setter pair targets one field, so writes go straight into the patch. Pseudo lets
 * loading continue when the target class is absent.
 */
package com.er.camera.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The current and previous model heading of Epic Fight's player patch.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch", remap = false)
public interface CameraModelYawAccess {

    @Accessor("modelYRot")
    float bk$modelYaw();

    @Accessor("modelYRot")
    void bk$modelYaw(float yaw);

    @Accessor("modelYRotO")
    float bk$oldModelYaw();

    @Accessor("modelYRotO")
    void bk$oldModelYaw(float yaw);
}
