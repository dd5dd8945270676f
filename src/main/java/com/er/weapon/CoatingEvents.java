package com.er.weapon;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Game-bus side of {@link WeaponCoatings}: ticks the coating state of held weapons. The writers
 * are called by the weapon-arts mod.
 */
public final class CoatingEvents {
    private CoatingEvents() {}

    /** Expires held coatings and turns the natural coating cycle, every tick on the server. */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        long now = living.level().getGameTime();
        WeaponCoatings.tick(living.getMainHandItem(), now);
        WeaponCoatings.tick(living.getOffhandItem(), now);
    }
}
