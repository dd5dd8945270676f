// Stand-in for Epic Fight's ItemCapabilityReloadListener: only what er_animations calls. Reads the
// datapack file data/<namespace>/capabilities/weapons/<item path>.json of each registered item and
// gives the item the capability its "type" preset builds.
package yesman.epicfight.api.data.reloader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class ItemCapabilityReloadListener {
    private ItemCapabilityReloadListener() {}

    /** Builds the capability of every item that has a weapon file, from the preset of its type. */
    public static void reload(ClassLoader classpath, Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> presets) {
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            try (InputStream in = classpath.getResourceAsStream("data/" + id.getNamespace() + "/capabilities/weapons/" + id.getPath() + ".json")) {
                if (in == null) continue;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                Function<Item, ? extends CapabilityItem.Builder<?>> preset = presets.get(type);
                if (preset == null) throw new IllegalStateException("No weapon type " + type + " for " + id);
                EpicFightCapabilities.setItemCapability(item, preset.apply(item).build());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
