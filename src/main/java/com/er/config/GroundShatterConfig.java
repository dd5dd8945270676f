package com.er.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Ground shatter per animation ({@code er_animations-ground-shatter.toml}). Every list holds full
 * animation ids, such as {@code er_animations:biped/...}.
 */
public final class GroundShatterConfig {
    private GroundShatterConfig() {}

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED = BUILDER
            .comment("Animations whose authored ground shatter, sound and damage are turned off.")
            .defineListAllowEmpty("disabled", List.of(), () -> "", value -> value instanceof String);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ENABLED = BUILDER
            .comment("Animations whose authored ground shatter is kept explicitly.")
            .defineListAllowEmpty("enabled", List.of(), () -> "", value -> value instanceof String);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL = BUILDER
            .comment("Animations that get an additional ground shatter at their contact.")
            .defineListAllowEmpty("additional", List.of(), () -> "", value -> value instanceof String);

    public static final ModConfigSpec CONFIG = BUILDER.build();

    /**
     * FALSE for a disabled animation, TRUE for an enabled one, null when the file names neither.
     * A disabled entry wins over an enabled one.
     */
    public static Boolean override(String id) {
        if (DISABLED.get().contains(id)) return Boolean.FALSE;
        return ENABLED.get().contains(id) ? Boolean.TRUE : null;
    }

    public static boolean additional(String id) {
        return ADDITIONAL.get().contains(id);
    }
}
