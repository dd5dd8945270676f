package com.er.weapon;

import com.er.status.StatusBuildup;
import com.er.status.StatusType;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

/**
 * Server-sent dust particles in a property's or power's colour: a faint aura around a coated
 * wielder, and a burst on a victim taking buildup.
 */
public final class PropertyAura {
    private PropertyAura() {}

    /** Every 4th tick, two motes of the property's colour around the wielder. */
    public static void ambient(LivingEntity living, WeaponProperty property) {
        if (living.tickCount % 4 == 0) spawn(living, property.color(), 2, 0.4D);
    }

    /** The same aura in a legendary power's colour; nothing without a power. */
    public static void ambientLegendary(LivingEntity living, UniquePower power) {
        if (power != null && living.tickCount % 4 == 0) spawn(living, power.color(), 2, 0.4D);
    }

    /** Eight motes of the status's colour on the victim, sixteen on a boosted hit. */
    public static void hitBurst(LivingEntity victim, StatusType type, boolean boosted) {
        spawn(victim, StatusBuildup.color(type), boosted ? 16 : 8, 0.3D);
    }

    private static void spawn(LivingEntity entity, int rgb, int count, double spread) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        Vector3f color = new Vector3f((rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        // Centred at 60% of the entity's height, around the hands and chest.
        level.sendParticles(new DustParticleOptions(color, 1.0F), entity.getX(),
                entity.getY() + entity.getBbHeight() * 0.6D, entity.getZ(), count, spread, spread, spread, 0.0D);
    }
}
