// Stand-in for Epic Fight's WeaponTypeReloadListener: only what er_animations calls. The weapon
// types by name; mods add theirs through WEAPON_CAPABILITY_PRESET.
package yesman.epicfight.world.capabilities.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;

public class WeaponTypeReloadListener {
    private static final Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> PRESETS = new LinkedHashMap<>();

    /** Fires WEAPON_CAPABILITY_PRESET and keeps every type the subscribers put in. */
    public static void registerDefaultWeaponTypes() {
        Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> types = new LinkedHashMap<>();
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.post(new WeaponCapabilityPresetRegistryEvent(types));
        PRESETS.putAll(types);
    }

}
