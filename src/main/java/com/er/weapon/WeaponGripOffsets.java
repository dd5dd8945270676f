/*
 * Loads a JSON map from item id to a three-number offset once, when the class initializes, and
 * answers lookups from an unmodifiable copy of it. of turns a stack into its registry id string
 * and forId looks that string up, falling back to zero. Loading throws IllegalStateException on a
 * missing resource, a read error, a key outside the er_animations namespace, an entry without
 * exactly three coordinates or a non-finite number, so a bad file yields no partial table.
 */
package com.er.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Per-item grip offsets for the mod's own weapons, loaded from a bundled JSON resource.
 *
 * <p>Items without an entry get {@link Vec3#ZERO}.
 */
public final class WeaponGripOffsets {
    /**
     * Built during static initialization, so a failure in load surfaces as an initialization error
     * on the first use of this class.
     */
    private static final Map<String, Vec3> VALUES = load();

    private WeaponGripOffsets() {}

    /** The item's grip offset; empty stacks and items without an entry return zero. */
    public static Vec3 of(ItemStack stack) {
        // Empty stacks return zero before any registry lookup.
        if (stack.isEmpty()) {
            return Vec3.ZERO;
        }
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return forId(item.toString());
    }

    static Vec3 forId(String item) {
        // Keys must match the full namespaced id exactly, as produced by
        // ResourceLocation.toString.
        return VALUES.getOrDefault(item, Vec3.ZERO);
    }

    private static Map<String, Vec3> load() {
        Map<String, Vec3> values = new HashMap<>();
        try (InputStream stream = WeaponGripOffsets.class.getResourceAsStream(
                "/assets/er_animations/weapon_grip_offsets.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing weapon grip offsets");
            }

            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonArray coordinate = entry.getValue().getAsJsonArray();
                // Only the mod's own items, each with exactly three coordinates.
                if (!entry.getKey().startsWith("er_animations:") || coordinate.size() != 3) {
                    throw new IllegalStateException("Invalid own weapon grip: " + entry.getKey());
                }

                double x = coordinate.get(0).getAsDouble();
                double y = coordinate.get(1).getAsDouble();
                double z = coordinate.get(2).getAsDouble();
                if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                    throw new IllegalStateException("Nonfinite weapon grip: " + entry.getKey());
                }
                values.put(entry.getKey(), new Vec3(x, y, z));
            }
            // The copy keeps the shared map unmodifiable once loading finishes.
            return Map.copyOf(values);
        } catch (IOException error) {
            throw new IllegalStateException("Cannot read weapon grip offsets", error);
        }
    }
}
