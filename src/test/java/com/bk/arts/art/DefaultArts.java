// Test stand-in for BK's Weapon Arts' DefaultArts: only what er_animations reaches by reflection.
// It keeps the default art each item is given, ids parsed as the game parses them; it only records,
// so every test that starts the mod sees the arts mod present and nothing else changes.
package com.bk.arts.art;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class DefaultArts {
    private DefaultArts() {}

    /** A default art; id is null where the caller names none. */
    public record Art(ResourceLocation id, boolean temporary) {}

    public static final Map<ResourceLocation, ResourceLocation> ONE = new LinkedHashMap<>();
    public static final Map<ResourceLocation, ResourceLocation> FAMILY = new LinkedHashMap<>();
    public static final Map<ResourceLocation, Art> ROSTER = new LinkedHashMap<>();

    public static void registerOne(String item, String art) {
        ONE.put(ResourceLocation.parse(item), ResourceLocation.parse(art));
    }

    public static void registerFamily(String base, String art) {
        FAMILY.put(ResourceLocation.parse(base), ResourceLocation.parse(art));
    }

    public static void registerRosterDefault(String item, String art, boolean temporary) {
        ROSTER.put(ResourceLocation.parse(item), new Art(art == null ? null : ResourceLocation.parse(art), temporary));
    }
}
