/*
 * Tracks, per entity patch, which sound types have already been claimed in each phase of its
 * current attack animation, so a sound plays at most once per type per phase. `begin` starts a
 * fresh record for a new attack, and `claim` checks and marks a type for the phase in which a
 * trail ends.
 */
package com.er.client.wake;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ElementalSwingSounds {
    private ElementalSwingSounds() {}

    /**
     * Holds the attack being tracked and, for each phase index of that attack, the set of sound
     * types claimed so far.
     */
    private record Claim(AttackAnimation animation,
                         Map<Integer, Set<String>> phases) {}

    /**
     * Weak keys let an entry go away once its patch is no longer strongly referenced elsewhere.
     */
    private static final Map<LivingEntityPatch<?>, Claim> CLAIMS =
            new WeakHashMap<>();

    public static void begin(LivingEntityPatch<?> patch,
                             AttackAnimation animation) {
        // Replaces any earlier record, so all claims from a previous attack are dropped.
        CLAIMS.put(patch, new Claim(animation, new HashMap<>()));
    }

    static boolean claim(LivingEntityPatch<?> patch,
                         AssetAccessor<? extends StaticAnimation> clip,
                         TrailInfo trail, String type) {
        Claim claim = CLAIMS.get(patch);
        // Claims are refused unless `begin` was called for this exact animation instance.
        if (claim == null || clip == null || claim.animation() != clip.get()) {
            return false;
        }

        // Sampling just before the end picks the phase the trail finishes in rather than one
        // starting on the same instant: an end of 0.5 samples 0.4999; an end of 0 clamps to 0.
        float sampled = Math.max(0.0F, trail.endTime() - 0.0001F);
        // Catches a NaN end time, which `Math.max` passes through.
        if (!Float.isFinite(sampled)) {
            return false;
        }
        AttackAnimation.Phase phase = claim.animation().getPhaseByTime(sampled);
        int index = -1;
        for (int i = 0; i < claim.animation().phases.length; i++) {
            if (claim.animation().phases[i] == phase) {
                index = i;
                break;
            }
        }
        // `Set.add` returns false for a type already claimed in this phase, and a phase not found
        // in the array also gives false.
        return index >= 0
                && claim.phases().computeIfAbsent(index,
                        ignored -> new HashSet<>()).add(type);
    }

}
