package com.er.config;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's common settings ({@code er_animations-common.toml}). Values are copied out when the
 * file loads or reloads, so readers see the defaults until then and never touch an unloaded spec.
 */
public final class ERConfig {
    private ERConfig() {}

    /**
     * Declared first: every value below is defined on it, and SPEC is built last.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.DoubleValue REACH_BONUS = BUILDER
            .comment("Metres a coated plain attack reaches past its weapon.")
            .defineInRange("reachBonus", 0.5D, 0.0D, 4.0D);
    private static final ModConfigSpec.DoubleValue REACH_BONUS_HEAVY = BUILDER
            .comment("Metres a coated heavy, skill or other non-plain attack reaches past its weapon.")
            .defineInRange("reachBonusHeavy", 1.0D, 0.0D, 4.0D);
    private static final ModConfigSpec.DoubleValue PROJECTILE_MANA_COST = BUILDER
            .comment("Mana an enhancement projectile costs (weapon arts and innate powers fire for free).")
            .defineInRange("projectileManaCost", 10.0D, 0.0D, 1000.0D);
    private static final ModConfigSpec.BooleanValue HEAVY_FALLS_BACK_TO_LIGHT = BUILDER
            .comment("An expired weapon-innate press becomes a light attack on this mod's weapons.")
            .define("heavyFallsBackToLight", true);
    private static final ModConfigSpec.IntValue INPUT_BUFFER_TICKS = BUILDER
            .comment("Input buffer, in ticks, on this mod's weapons; 0 keeps the caller's default.")
            .defineInRange("inputBufferTicks", 0, 0, 14);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // The same defaults as above, in force until the file is loaded.
    private static volatile double reachBonus = 0.5D;
    private static volatile double reachBonusHeavy = 1.0D;
    private static volatile float projectileManaCost = 10.0F;
    private static volatile boolean heavyFallsBackToLight = true;
    private static volatile int inputBufferTicks = 0;

    /**
     * Mod-bus listener. The mod's other common configs fire this event too, so only this spec is
     * read.
     */
    public static void onModConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) return;
        reachBonus = REACH_BONUS.get();
        reachBonusHeavy = REACH_BONUS_HEAVY.get();
        projectileManaCost = PROJECTILE_MANA_COST.get().floatValue();
        heavyFallsBackToLight = HEAVY_FALLS_BACK_TO_LIGHT.get();
        inputBufferTicks = INPUT_BUFFER_TICKS.get();
    }

    public static double reachBonus() { return reachBonus; }

    public static double reachBonusHeavy() { return reachBonusHeavy; }

    public static float projectileManaCost() { return projectileManaCost; }

    public static boolean heavyFallsBackToLight() { return heavyFallsBackToLight; }

    /** The configured buffer, or {@code fallback} while the option is 0 (off). */
    public static int inputBufferTicks(int fallback) {
        int ticks = inputBufferTicks;
        return ticks > 0 ? ticks : fallback;
    }
}
