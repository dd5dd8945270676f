/*
 * Holds the remnant-controls on/off switch in memory. It is read lazily from a JSON file under
 * config on the first query, and the file is rewritten on every change.
 */
package com.er.ranged;

import com.er.ERAnimations;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/** Client-only preference stored in the config folder. */
public final class RangedPreferences {
    /**
     * Stays true when the file does not exist.
     */
    private static boolean enabled = true;
    private static final Path FILE = Path.of("config", "er_animations-ranged-client.json");
    private static boolean loaded;

    private RangedPreferences() {}

    public static boolean enabled() {
        if (!loaded) {
            loaded = true;
            if (Files.exists(FILE)) {
                try {
                    // A missing key, non-object JSON or an unreadable file lands in the catch and
                    // turns the controls off.
                    enabled = JsonParser.parseString(Files.readString(FILE))
                        .getAsJsonObject().get("remnantControls").getAsBoolean();
                } catch (Exception bad) {
                    enabled = false;
                    ERAnimations.LOGGER.warn("Could not read ranged control preference; using Minecraft controls", bad);
                }
            }
        }
        return enabled;
    }

    public static void enabled(boolean value) {
        enabled = value;
        // Marking loaded here means a later enabled() never overwrites this value from disk, even
        // if the save below fails.
        loaded = true;
        try {
            Files.createDirectories(FILE.getParent());
            JsonObject json = new JsonObject();
            json.addProperty("remnantControls", value);
            Files.writeString(FILE, json + "\n");
        } catch (Exception bad) {
            ERAnimations.LOGGER.warn("Could not save ranged control preference", bad);
        }
    }
}
