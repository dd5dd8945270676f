package com.er.vfx.effect;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Tells one start of an animation from the next. Starts are seen by polling the entity's main
 * animation player, so callers read it every tick while they care (server thread only).
 */
public final class AnimationRelease {
    private AnimationRelease() {}

    private static final class Seen {
        Object animation;
        float elapsed;
        long generation;
    }

    /** Weak keys let removed entities drop out. */
    private static final Map<LivingEntity, Seen> SEEN = new WeakHashMap<>();

    /**
     * A counter that moves on each animation start: a different real animation, or the same one
     * whose clock ran back. Two reads in one tick give the same value.
     */
    public static long generation(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        AnimationPlayer player = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        Object animation = player == null ? null : player.getRealAnimation();
        float elapsed = player == null ? 0F : player.getElapsedTime();
        Seen seen = SEEN.computeIfAbsent(entity, ignored -> new Seen());
        if (!Objects.equals(animation, seen.animation) || elapsed < seen.elapsed) seen.generation++;
        seen.animation = animation;
        seen.elapsed = elapsed;
        return seen.generation;
    }

    /** Captures the animation start playing now. */
    public static Token capture(LivingEntity entity) {
        return new Token(entity, generation(entity));
    }

    /** One captured animation start. */
    public static final class Token {
        private final LivingEntity entity;
        private final long generation;

        private Token(LivingEntity entity, long generation) {
            this.entity = entity;
            this.generation = generation;
        }

        /** True once another animation has started on the entity since the capture. */
        public boolean cancelled() {
            return generation(entity) != generation;
        }
    }
}
