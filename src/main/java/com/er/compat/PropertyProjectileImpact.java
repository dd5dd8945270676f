package com.er.compat;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Gives flights cast through another mod the fixed poise and stance of the slash they stand in
 * for: every entity that joins a server level while the cast runs deals that poise on its hits.
 */
public final class PropertyProjectileImpact {
    private PropertyProjectileImpact() {}

    private record Impact(int poise, int stance) {}

    /** The impact of the cast running now (server thread), or null. */
    private static Impact casting;
    /** Weak keys let removed flights drop out. */
    private static final Map<Entity, Impact> FLIGHTS = new WeakHashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(PropertyProjectileImpact::onJoin);
        NeoForge.EVENT_BUS.addListener(PropertyProjectileImpact::onDamage);
    }

    /** Runs {@code action}; true when it cast a flight, so the caller spawns nothing of its own. */
    public static boolean cast(int poise, int stance, BooleanSupplier action) {
        Impact outer = casting;
        casting = new Impact(poise, stance);
        try {
            return action.getAsBoolean();
        } finally {
            casting = outer;
        }
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (casting != null && !event.getLevel().isClientSide()) FLIGHTS.put(event.getEntity(), casting);
    }

    private static void onDamage(LivingDamageEvent.Post event) {
        Impact impact = FLIGHTS.get(event.getSource().getDirectEntity());
        if (impact != null && event.getSource().getEntity() instanceof LivingEntity attacker)
            StatusScaling.fixedPoise(event.getEntity(), attacker, impact.poise(), impact.stance());
    }
}
