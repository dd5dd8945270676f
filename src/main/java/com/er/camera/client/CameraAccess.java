/*
 * Camera operations reached through CameraClient.api(): queries for lock, aim, hit result, target,
 * yaw, pitch and zoom ticks, plus calls that aim, focus, lock, rotate or turn the camera.
 */
package com.er.camera.client;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public interface CameraAccess {
    boolean bk$locked();

    boolean bk$aiming();

    HitResult bk$hit();

    void bk$aimAt(Vec3 point, boolean sync);

    LivingEntity bk$target();

    void bk$focus(LivingEntity target);

    void bk$lock(boolean locked);

    float bk$yaw();

    float bk$pitch();

    int bk$zoomTicks();

    void bk$rotate(float pitch, float yaw, boolean sync);

    boolean bk$turn(double yaw, double pitch);
}
