package com.er.status;

import com.er.compat.StatusScaling;
import com.er.weapon.CombatProperties;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * What a status does when its buildup procs, and the nested damage it deals.
 */
public final class WeaponStatusEffects {
    private WeaponStatusEffects() {}

    /**
     * The status damage being dealt right now. Procs run on the server thread one at a time, and
     * the damage events of that hurt call fire while it is set.
     */
    private static DamageSource dealing;

    /** True for the nested damage of a status proc, which must build no status and get no weapon bonus. */
    public static boolean isStatusAttack(DamageSource source) {
        return source != null && source == dealing;
    }

    /**
     * Burst statuses deal the attacker's status damage, scaled by its stat in that status; poison
     * poisons and sleep puts to sleep instead, and death blight deals the victim's whole health.
     * Fire also burns, frostbite leaves the victim frostbitten, dark darkens and madness drains
     * a player's mana. Every proc asks for a status poise break.
     */
    static void proc(LivingEntity victim, LivingEntity attacker, StatusType type) {
        // With attack damage 10 and no stat bonus, a burst deals 10.
        float burst = CombatProperties.statusDamage(attacker) * CombatProperties.offensiveMultiplier(attacker, type);
        switch (type) {
            case POISON -> victim.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1));
            case SLEEP -> victim.addEffect(new MobEffectInstance(ERMobEffects.SLEEP, 100));
            case DEATH -> hurt(victim, attacker, victim.getMaxHealth());
            default -> hurt(victim, attacker, burst);
        }
        switch (type) {
            case FIRE -> victim.igniteForSeconds(5.0F);
            case FROSTBITE -> victim.addEffect(new MobEffectInstance(ERMobEffects.FROSTBITE, 600));
            case DARK -> victim.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100));
            case MADNESS -> {
                if (victim instanceof ServerPlayer player) StatusScaling.drainMana(player);
            }
            default -> {
            }
        }
        StatusScaling.statusPoise(victim, attacker);
    }

    private static void hurt(LivingEntity victim, LivingEntity attacker, float amount) {
        DamageSource source = victim.damageSources().indirectMagic(attacker, attacker);
        // The proc fires inside the hit that filled the meter, whose invulnerability frames would
        // swallow all of the burst up to that hit's damage.
        victim.invulnerableTime = 0;
        dealing = source;
        try {
            victim.hurt(source, amount);
        } finally {
            dealing = null;
        }
    }
}
