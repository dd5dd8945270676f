package com.er.status;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * How a victim under a status effect reacts to damage.
 */
public final class StatusReactions {
    private StatusReactions() {}

    /**
     * A frostbitten victim takes 20% more damage; any damage but a status proc's own wakes a
     * sleeping victim.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (victim.hasEffect(ERMobEffects.FROSTBITE)) event.setAmount(event.getAmount() * 1.2F);
        if (victim.hasEffect(ERMobEffects.SLEEP) && !WeaponStatusEffects.isStatusAttack(event.getSource()))
            victim.removeEffect(ERMobEffects.SLEEP);
    }
}
