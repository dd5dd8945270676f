package com.er.client;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.WeaponArtAnimations;
import com.er.weapon.HeavyAttacks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Move classes derived from the animation being played: heavy attacks come from
 * {@link AssembledWeapons} and {@link HeavyAttacks}, skills from the
 * {@link WeaponArtAnimations} fields and the weapon-art namespaces.
 */
public enum MoveClass {
    ATTACK, HEAVY, SKILL, SLASH;

    /** Namespaces whose animations are all treated as SKILL. */
    private static final Set<String> SKILL_NAMESPACES = Set.of("bks_weapon_arts", "efn");

    /** Identity set of every {@link WeaponArtAnimations} accessor, built once from its fields. */
    private static Set<Object> arts;

    public static MoveClass of(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation) {
        // With no animation, a null owner, or no heavy attack playing, the result is ATTACK.
        if (animation == null) {
            // No animation: classify by whether a heavy attack is currently playing.
            return owner != null && HeavyAttacks.playing(owner.getAnimator()) != null ? HEAVY : ATTACK;
        }
        ResourceLocation id = animation.registryName();
        // The heavy checks come before the skill checks, so an animation matching both is classed
        // HEAVY.
        if (id != null && AssembledWeapons.isHeavy(id.toString())) return HEAVY;
        if (HeavyAttacks.is(animation) ) return HEAVY;
        // Membership uses identity, so only the exact accessor objects held in the fields match.
        if (arts().contains(animation)) return SKILL;
        if (id != null && SKILL_NAMESPACES.contains(id.getNamespace())) return SKILL;
        return ATTACK;
    }

    private static Set<Object> arts() {
        // Built lazily and without locking. Concurrent first calls may each build the set, but
        // they produce equivalent results.
        if (arts == null) {
            Set<Object> found = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Field f : WeaponArtAnimations.class.getFields()) {
                // getFields sees public fields only. Non-static or non-accessor fields are
                // skipped, and null values are left out.
                if (!Modifier.isStatic(f.getModifiers())
                        || !AssetAccessor.class.isAssignableFrom(f.getType())) continue;
                try {
                    Object v = f.get(null);
                    if (v != null) found.add(v);
                } catch (IllegalAccessException ignored) {}
            }
            arts = found;
        }
        return arts;
    }
}
