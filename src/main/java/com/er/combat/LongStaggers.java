/*
 * Upgrades the stun of certain attacks from SHORT to LONG in a server-side pre-damage listener. It
 * looks up the hit's source animation in two identity sets that are built on first use. A match in
 * the first set upgrades the stun outright. A match in the second also needs the attacker's
 * main-hand weapon to have the GRACEFUL trait. Both sets are created once and then reused for the
 * lifetime of the class.
 */
package com.er.combat;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.weapon.WeaponTrait;
import com.er.weapon.WeaponTraits;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/**
 * On hurt, an attack whose victim would take SHORT stun is escalated to LONG when:
 *  - it is one of the listed second heavy / thrust-second / PS / colossal greatsword moves: always;
 *  - it is one of the listed jump / air heavy moves and the attacker's weapon has the GRACEFUL trait.
 */
public final class LongStaggers {
    private LongStaggers() {}

    /**
     * Null until the first qualifying hit asks for them, then holds the resolved animation
     * instances; never rebuilt afterwards.
     */
    private static Set<StaticAnimation> always;
    private static Set<StaticAnimation> gracefulJumps;

    /**
     * HIGHEST priority makes the stun change happen before lower-priority listeners on the same
     * event read the source.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingDamageEvent.Pre event) {
        DamageSource src = event.getSource();
        // Only Epic Fight sources carry a stun type; other sources, and Epic Fight sources with
        // any stun other than SHORT, pass through unchanged.
        if (!(src instanceof EpicFightDamageSource ef) || ef.getStunType() != StunType.SHORT) return;
        if (!(src.getEntity() instanceof LivingEntity attacker)) return;
        // Client-side copies of the hit are ignored, so the change is only made on the server's
        // damage source.
        if (attacker.level().isClientSide) return;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> acc = ef.getAnimation();
        if (acc == null) return;
        StaticAnimation anim = acc.get();
        if (anim == null) return;

        // This set is checked first and returns early, so an animation in both sets is upgraded
        // without any trait check.
        if (always().contains(anim)) {
            ef.setStunType(StunType.LONG);
            return;
        }
        // Only the main-hand stack is checked; a GRACEFUL off-hand item does not count.
        if (gracefulJumps().contains(anim)
                && WeaponTraits.get(attacker.getMainHandItem()) == WeaponTrait.GRACEFUL) {
            ef.setStunType(StunType.LONG);
        }
    }

    /**
     * Synchronized so that concurrent first calls build the set once; later calls just return the
     * cached reference under the same lock.
     */
    private static synchronized Set<StaticAnimation> always() {
        if (always == null) {
            // Second heavies, thrust-second strikes, PS strikes/heavies, colossal greatsword moves.
            always = resolve(List.of(
                GreatswordAnimations.SECOND_HEAVY_ATTACK,
                GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                ThrustAnimations.CLAYMORE_SECOND,
                ThrustAnimations.KATANA_SECOND,
                ThrustAnimations.KATANA_OH_SECOND,
                GreatswordAnimations.PS_AUTO1, GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
                GreatswordAnimations.PS_AIR_HEAVY, GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_SNEAK_ATTACK,
                ColossalGreatswordAnimations.AUTO1, ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3,
                ColossalGreatswordAnimations.DASH, ColossalGreatswordAnimations.JUMP,
                ColossalGreatswordAnimations.SNEAK_ATTACK, ColossalGreatswordAnimations.RUN_HEAVY,
                ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.THRUST,
                ColossalGreatswordAnimations.OH_AUTO1, ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
                ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP,
                ColossalGreatswordAnimations.OH_SNEAK_ATTACK, ColossalGreatswordAnimations.OH_RUN_HEAVY,
                ColossalGreatswordAnimations.OH_AIR_HEAVY, ColossalGreatswordAnimations.OH_THRUST,
                ColossalGreatswordAnimations.PS_AUTO1, ColossalGreatswordAnimations.PS_AUTO2, ColossalGreatswordAnimations.PS_AUTO3,
                ColossalGreatswordAnimations.PS_RUN_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.CARIAN_PIERCER
            ));
        }
        return always;
    }

    private static synchronized Set<StaticAnimation> gracefulJumps() {
        if (gracefulJumps == null) {
            // Arrays.asList accepts null entries, which resolve then skips.
            gracefulJumps = resolve(Arrays.asList(
                GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP, GreatswordAnimations.AIR_HEAVY,
                GreatswordAnimations.OH_AIR_HEAVY,
                TachiAnimations.JUMP, TachiAnimations.OH_JUMP, TachiAnimations.AIR_HEAVY,
                TachiAnimations.OH_AIR_HEAVY
            ));
        }
        return gracefulJumps;
    }

    /** Resolves accessors to their animation instances; null accessors and animations are skipped. */
    private static Set<StaticAnimation> resolve(List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> accessors) {
        // Membership is by reference, so a hit matches only if its accessor resolves to the very
        // same animation instance that was cached here.
        Set<StaticAnimation> set = Collections.newSetFromMap(new IdentityHashMap<>());
        for (var acc : accessors) {
            if (acc == null) continue;
            StaticAnimation anim = acc.get();
            if (anim != null) set.add(anim);
        }
        return set;
    }
}
