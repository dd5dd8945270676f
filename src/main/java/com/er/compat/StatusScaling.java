package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Reflective hooks into optional stat, mana and poise APIs; each one is probed
 *  once and becomes a no-op when missing or failing. */
public final class StatusScaling {
    private StatusScaling() { }

    /** Damage factor for a displayed weapon stat; 1 at or below 10 points or
     *  when the scaling API is missing. */
    public static float factor(double statPoints) {
        // Returns before any probing, so stats up to 10 never touch the external API.
        if (statPoints <= 10.0D) return 1.0F;
        try {
            // Probed at most once. A missing class leaves the method null and the factor at 1.
            if (!scalingProbed) {
                scalingProbed = true;
                final Class<?> grade = Class.forName("com.bklevels.weapon.Scaling$Grade");
                // The grade enum is known only at runtime, hence the raw Enum.valueOf.
                gradeB = Enum.valueOf((Class) grade, "B");
                weaponStatBonus = Class.forName("com.bklevels.weapon.Scaling")
                        .getMethod("weaponStatBonus", double.class, int.class, grade);
            }
            if (weaponStatBonus == null) return 1.0F;
            // Only the points above 10 are scaled, with 10 and grade B: 25 points asks for the
            // bonus on 15.
            final float bonus = ((Number) weaponStatBonus.invoke(null, statPoints - 10.0D, 10, gradeB))
                    .floatValue();
            return 1.0F + bonus;
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // The probe flag stays set, so a failed call disables scaling for the session.
            weaponStatBonus = null;
            return 1.0F;
        }
    }

    private static Method weaponStatBonus;
    private static Object gradeB;
    private static boolean scalingProbed;

    private static Method mana;
    private static Method consumeMana;
    private static boolean manaProbed;

    /** Consumes the player's whole positive mana balance, if the mana API exists. */
    public static void drainMana(final ServerPlayer caster) {
        try {
            if (!manaProbed) {
                manaProbed = true; // remember a missing API too
                final Class<?> pool = Class.forName("com.bk.arts.mana.ManaPools");
                mana = pool.getMethod("mana", ServerPlayer.class);
                consumeMana = pool.getMethod("tryConsume", ServerPlayer.class, float.class);
            }
            // Both handles must be present; a failure clears both together.
            if (mana == null || consumeMana == null) return;
            final float available = ((Number) mana.invoke(null, caster)).floatValue();
            // Spends exactly the current balance. A zero or negative balance leaves the pool
            // untouched.
            if (available > 0.0F) consumeMana.invoke(null, caster, available);
        } catch (final ReflectiveOperationException | LinkageError ignored) {
            consumeMana = null; mana = null;
        }
    }

    /** Asks the external poise API for a status break; false when it is missing. */
    public static boolean statusPoise(final LivingEntity target, final LivingEntity attacker) {
        try {
            if (!poiseProbed) {
                poiseProbed = true;
                final Class<?> externalHitPoise = Class.forName("com.epicfightaddon.api.ExternalHitPoise");
                statusBreak = externalHitPoise.getMethod("statusBreak",
                        LivingEntity.class, LivingEntity.class);
            }
            // Probed once; after a failure this always returns false.
            return statusBreak != null
                    && (Boolean) statusBreak.invoke(null, target, attacker);
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            statusBreak = null; // remember the failure
            return false;
        }
    }

    private static boolean poiseProbed;
    private static Method statusBreak;

    /** Applies fixed poise and stance damage through the external poise API, if present. */
    public static void fixedPoise(final LivingEntity target, final LivingEntity attacker,
                                  final double poise, final double stance) {
        // Defaults to a short stagger from the attacker's position, so attacker must not be null
        // here.
        fixedPoise(target, attacker, poise, stance, false, attacker.position());
    }

    public static void fixedPoise(final LivingEntity target, final LivingEntity attacker,
                                  final double poise, final double stance, final boolean longStagger,
                                  final Vec3 from) {
        try {
            // Its own probe flag, separate from statusBreak, so either API can be present alone.
            if (!fixedProbed) {
                fixedProbed = true;
                final Class<?> externalHitPoise = Class.forName("com.epicfightaddon.api.ExternalHitPoise");
                fixed = externalHitPoise.getMethod("fixed",
                        LivingEntity.class, LivingEntity.class,
                        double.class, double.class, boolean.class, Vec3.class);
            }
            if (fixed != null) fixed.invoke(null, target, attacker, poise, stance,
                    longStagger, from);
        } catch (final ReflectiveOperationException | LinkageError ignored) {
            // Cleared handle with the flag still set: fixed poise becomes a silent no-op.
            fixed = null;
        }
    }

    private static Method fixed;
    private static boolean fixedProbed;
}
