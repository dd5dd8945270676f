package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Wake parts per wake key, sprite families, and trail life, alpha and smoothing, read from
 * {@code assets/er_animations/wakes.json} at every resource reload.
 */
public final class WakeConfig {
    private static final ResourceLocation FILE = ResourceLocation.fromNamespaceAndPath(
            "er_animations", "wakes.json");
    /** Used for a move class the file leaves out, and while nothing is loaded. */
    private static final Trail DEFAULT_TRAIL = new Trail(4, 1.0f);
    /**
     * load swaps the whole Data in one write, so readers never see parts of two loads.
     */
    private static volatile Data data = Data.EMPTY;

    private WakeConfig() {}

    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) WakeConfig::load);
    }

    /**
     * A missing or malformed file leaves no wakes, no families and the default trail look.
     */
    static void load(ResourceManager resources) {
        try {
            var file = resources.getResource(FILE);
            if (file.isEmpty()) { data = Data.EMPTY; return; }
            try (var reader = file.get().openAsReader()) {
                JsonObject document = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject trail = document.getAsJsonObject("trail");
                Map<String, WakeSpec.Family> families = new HashMap<>();
                for (var entry : document.getAsJsonObject("families").entrySet()) {
                    JsonObject f = entry.getValue().getAsJsonObject();
                    families.put(entry.getKey(), new WakeSpec.Family(entry.getKey(),
                            f.get("frames").getAsInt(), f.get("use").getAsInt(),
                            f.get("fadeFrom").getAsInt(), f.get("fullbright").getAsBoolean()));
                }
                Map<String, Wake> wakes = new HashMap<>();
                for (var entry : document.getAsJsonObject("wakes").entrySet()) {
                    wakes.put(entry.getKey(), wake(entry.getValue().getAsJsonObject()));
                }
                data = new Data(Map.copyOf(wakes), Map.copyOf(families),
                        trails(trail.getAsJsonObject("glow")), trails(trail.getAsJsonObject("streak")),
                        trail.get("smooth").getAsFloat());
            }
            LogUtils.getLogger().info("Loaded {} blade wakes", data.wakes.size());
        } catch (IOException | RuntimeException ex) {
            data = Data.EMPTY;
            LogUtils.getLogger().warn("Could not load blade wakes", ex);
        }
    }

    /**
     * The parts a wake key sheds for a move class. A clip listed under the key wins, then the
     * move class's own list, then the key's default parts; an unknown key sheds nothing.
     */
    public static List<WakeSpec.Part> resolve(String wakeKey, MoveClass move, ResourceLocation clipId) {
        Wake wake = wakeKey == null ? null : data.wakes.get(wakeKey);
        if (wake == null) return List.of();
        List<WakeSpec.Part> clip = clipId == null ? null : wake.clips.get(clipId.toString());
        if (clip != null) return clip;
        return wake.moves.getOrDefault(move, wake.parts);
    }

    public static Optional<WakeSpec.Family> family(String familyId) {
        return Optional.ofNullable(data.families.get(familyId));
    }

    /** Trail lifetime in ticks for the glow ({@code true}) or streak texture. */
    public static int trailLife(boolean glow, MoveClass move) {
        return trail(glow, move).life;
    }

    public static float trailAlpha(boolean glow, MoveClass move) {
        return trail(glow, move).alpha;
    }

    /** How far each new trail edge is pulled toward its neighbours' midpoint, 0 to 1. */
    public static float trailSmooth() {
        return data.smooth;
    }

    private static Trail trail(boolean glow, MoveClass move) {
        return (glow ? data.glow : data.streak).getOrDefault(move, DEFAULT_TRAIL);
    }

    private static Map<MoveClass, Trail> trails(JsonObject byMove) {
        Map<MoveClass, Trail> out = new EnumMap<>(MoveClass.class);
        for (var entry : byMove.entrySet()) {
            JsonObject t = entry.getValue().getAsJsonObject();
            out.put(MoveClass.valueOf(entry.getKey().toUpperCase(Locale.ROOT)),
                    new Trail(t.get("life").getAsInt(), t.get("alpha").getAsFloat()));
        }
        return out;
    }

    /** Keys "attack", "heavy", "skill" and "slash" override "parts" for that move class. */
    private static Wake wake(JsonObject json) {
        Map<MoveClass, List<WakeSpec.Part>> moves = new EnumMap<>(MoveClass.class);
        for (MoveClass move : MoveClass.values()) {
            String key = move.name().toLowerCase(Locale.ROOT);
            if (json.has(key)) moves.put(move, parts(json.get(key)));
        }
        Map<String, List<WakeSpec.Part>> clips = new HashMap<>();
        if (json.has("clips")) {
            for (var entry : json.getAsJsonObject("clips").entrySet()) {
                clips.put(entry.getKey(), parts(entry.getValue()));
            }
        }
        return new Wake(json.has("parts") ? parts(json.get("parts")) : List.of(), moves, clips);
    }

    private static List<WakeSpec.Part> parts(JsonElement array) {
        List<WakeSpec.Part> parts = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) {
            JsonObject p = element.getAsJsonObject();
            // Only "family" is required; every other field has a plain default.
            parts.add(new WakeSpec.Part(p.get("family").getAsString(), num(p, "rate", 1.0),
                    p.has("tipBiased") && p.get("tipBiased").getAsBoolean(), num(p, "band", 1.0),
                    num(p, "carry", 0.5), num(p, "drift", 0.1), num(p, "wind", 0.1),
                    num(p, "riseMin", 0.0), num(p, "riseMax", 0.05), num(p, "size", 0.2),
                    num(p, "sizeVar", 0.25), (int) num(p, "lifeMin", 8), (int) num(p, "lifeMax", 14),
                    (int) num(p, "delay", 0), num(p, "ignition", 0.0), num(p, "gravity", 0.0),
                    (float) num(p, "alpha", 1.0), num(p, "drag", 0.75), num(p, "sway", 0.012),
                    num(p, "lift", 0.0015)));
        }
        return List.copyOf(parts);
    }

    private static double num(JsonObject json, String key, double fallback) {
        return json.has(key) ? json.get(key).getAsDouble() : fallback;
    }

    private record Trail(int life, float alpha) {}

    private record Wake(List<WakeSpec.Part> parts, Map<MoveClass, List<WakeSpec.Part>> moves,
                        Map<String, List<WakeSpec.Part>> clips) {}

    private record Data(Map<String, Wake> wakes, Map<String, WakeSpec.Family> families,
                        Map<MoveClass, Trail> glow, Map<MoveClass, Trail> streak, float smooth) {
        static final Data EMPTY = new Data(Map.of(), Map.of(), Map.of(), Map.of(), 0.0f);
    }
}
