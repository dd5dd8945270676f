// Test stand-in for the poise add-on's ExternalHitPoise: only what er_animations reaches by
// reflection. It sums the fixed poise and stance damage each target has taken, and keeps the
// hit-poise rules a mod registers as given.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    private ExternalHitPoise() {}

    /** The rules a weapon mod hands over in common setup; null until it does. */
    public interface WeaponTier { String tier(net.minecraft.world.item.Item item); }
    public interface PoiseMultiplier { double multiplier(LivingEntity target, yesman.epicfight.api.animation.types.DynamicAnimation animation, boolean impact); }
    public interface LongReaction { String reaction(LivingEntity target, yesman.epicfight.api.animation.types.StaticAnimation animation); }
    public static WeaponTier weaponTier;
    public static PoiseMultiplier poiseMultiplier;
    public static LongReaction longReaction;

    public static void registerWeaponTier(WeaponTier rule) { weaponTier = rule; }
    public static void registerPoiseMultiplier(PoiseMultiplier rule) { poiseMultiplier = rule; }
    public static void registerLongReaction(LongReaction rule) { longReaction = rule; }

    private static final Map<LivingEntity, double[]> TAKEN = new WeakHashMap<>();

    public static void fixed(LivingEntity target, LivingEntity attacker, double poise, double stance, boolean longStagger, Vec3 from) {
        double[] taken = TAKEN.computeIfAbsent(target, t -> new double[2]);
        taken[0] += poise;
        taken[1] += stance;
    }

    /** {poise, stance} the target has taken so far. */
    public static double[] taken(LivingEntity target) { return TAKEN.getOrDefault(target, new double[2]).clone(); }
}
