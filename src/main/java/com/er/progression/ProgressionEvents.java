package com.er.progression;

import com.er.compat.StatusScaling;
import com.er.status.WeaponStatusEffects;
import com.er.weapon.CombatProperties;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * A player's progression in the levels mod reaches the weapon: a direct hit with a weapon that
 * scales with a stat ({@link CombatProperties#scalingProperty}) is multiplied by the factor of the
 * player's points in that stat ({@link StatusScaling#factor}, 1 up to 10 points or without the
 * levels mod). A status proc's burst is scaled by its own stat already and is left alone.
 */
public final class ProgressionEvents {
    private ProgressionEvents() {}

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player attacker)
                || event.getSource().getDirectEntity() != attacker
                || WeaponStatusEffects.isStatusAttack(event.getSource())) return;
        String stat = CombatProperties.scalingProperty(attacker.getMainHandItem());
        if (stat.isEmpty()) return;
        event.setAmount(event.getAmount() * StatusScaling.factor(CombatProperties.points(attacker, stat)));
    }
}
