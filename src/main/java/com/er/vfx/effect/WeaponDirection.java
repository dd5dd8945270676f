package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Directions a weapon effect takes from its holder. */
public final class WeaponDirection {
    private WeaponDirection() {}

    /** The unit horizontal direction the body faces; yaw 0 faces +Z, yaw 90 faces -X. */
    public static Vec3 bodyForward(LivingEntity entity) {
        double yaw = Math.toRadians(entity.yBodyRot);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }
}
