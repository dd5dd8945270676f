/*
 * Maps wake sprite family names onto reviewed blade families, choosing the mapping by trail
 * profile.
 */
package com.er.client.wake;

import java.util.Locale;

final class ReviewedWakeFamilies {
    private ReviewedWakeFamilies() {}

    /**
     * Maps wake-specific sprite families to the nearest reviewed blade family.
     * Families already prefixed with "reviewed_" pass through unchanged.
     */
    static String family(String profile, String family) {
        // Null input returns the family unchanged, even if it is null itself.
        if (profile == null || family == null) return family;
        if (family.startsWith("reviewed_")) return family;
        // Profiles are matched case-insensitively but families exactly, so `("Madness",
        // "frenzy_ember")` gives `fire_ember`, while `"Frenzy_Ember"` passes through.
        return switch (profile.toLowerCase(Locale.ROOT)) {
            case "frenzy", "madness" -> switch (family) {
                case "frenzy_flame" -> "fire_flame";
                case "frenzy_ember" -> "fire_ember";
                default -> family;
            };
            case "velvet", "sleep" -> switch (family) {
                case "velvet_dust" -> "glint_twinkle";
                case "velvet_veil" -> "glint_cloud";
                default -> family;
            };
            // Only `lightning_branch` is remapped for these profiles, to `lightning_bolt_plain`.
            case "storm", "lightning" -> "lightning_branch".equals(family)
                    ? "lightning_bolt_plain" : family;
            default -> family;
        };
    }
}
