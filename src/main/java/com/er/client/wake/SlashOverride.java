package com.er.client.wake;

import net.minecraft.world.entity.LivingEntity;

/**
 * A wake key that stands in for an entity's own swing wakes, shed in the slash weight class.
 * No source in the mod sets one yet, so no entity has an override.
 */
public final class SlashOverride {
    private SlashOverride() {}

    public record Entry(String wakeKey) {}

    /** The entity's override, or null when it has none. */
    public static Entry get(LivingEntity entity) {
        return null;
    }
}
