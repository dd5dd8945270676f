// Stand-in for NeoForge's ModContainer: only what er_animations calls.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public final java.util.List<net.neoforged.fml.config.ModConfig> configs = new java.util.ArrayList<>();

    public String getModId() { return modId; }

    public void registerConfig(net.neoforged.fml.config.ModConfig.Type type, net.neoforged.neoforge.common.ModConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    /**
     * Configs are only kept in this list; NeoForge also registers them with its config tracker.
     */
    public void registerConfig(net.neoforged.fml.config.ModConfig.Type type, net.neoforged.neoforge.common.ModConfigSpec spec, String fileName) {
        configs.add(new net.neoforged.fml.config.ModConfig(type, spec, this, fileName));
    }
}
