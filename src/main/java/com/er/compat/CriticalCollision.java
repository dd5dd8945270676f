package com.er.compat;

import net.minecraft.world.entity.LivingEntity;

/**
 * Entities locked in a critical exchange (a riposte or backstab from another mod) overlap their
 * partner, so body collision skips them. No such mod's API is known to this build, so no entity
 * is ever in one.
 */
public final class CriticalCollision {
    private CriticalCollision() {}

    public static boolean active(LivingEntity entity) {
        return false;
    }
}
