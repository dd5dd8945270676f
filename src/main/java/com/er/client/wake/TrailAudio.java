package com.er.client.wake;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;

/**
 * The element layer under a shedding trail: the first touch of a trail plays the wake's sound
 * once, and touches that follow within a few ticks belong to the same trail.
 */
public final class TrailAudio {
    /** Ticks without a touch after which the next touch starts a new trail. */
    private static final int QUIET_TICKS = 6;
    /** Tick of each entity's last touch. Weak keys drop entities that are gone. */
    private static final Map<LivingEntity, Integer> LAST_TOUCH = new WeakHashMap<>();

    private TrailAudio() {}

    /** Returns whether this touch started a trail and played its sound. */
    public static boolean touch(LivingEntity entity, String wakeKey) {
        Integer last = LAST_TOUCH.put(entity, entity.tickCount);
        // A tick count below the last touch means the entity was re-created, so it starts anew.
        if (last != null && entity.tickCount >= last && entity.tickCount - last <= QUIET_TICKS) {
            return false;
        }
        entity.level().playLocalSound(entity.getX(), entity.getY() + 1, entity.getZ(),
                sound(wakeKey), entity.getSoundSource(), 0.3f,
                0.9f + entity.getRandom().nextFloat() * 0.2f, false);
        return true;
    }

    /** Fire crackles for the burning wakes, snow for frost, a chime for every other element. */
    private static SoundEvent sound(String wakeKey) {
        return switch (wakeKey == null ? "" : wakeKey) {
            case "fiery", "frenzy", "death", "destined_death" -> SoundEvents.FIRE_AMBIENT;
            case "frosty" -> SoundEvents.POWDER_SNOW_STEP;
            default -> SoundEvents.AMETHYST_BLOCK_CHIME;
        };
    }
}
