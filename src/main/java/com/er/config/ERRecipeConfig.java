package com.er.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The recipe settings file ({@code er_animations-recipes.toml}). Nothing reads a value from it
 * yet, so the spec holds none.
 */
public final class ERRecipeConfig {
    private ERRecipeConfig() {}

    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();
}
