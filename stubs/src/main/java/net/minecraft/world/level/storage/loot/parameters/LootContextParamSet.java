// Stand-in for Minecraft's LootContextParamSet: only what er_animations calls.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSet {
    private final String name;

    LootContextParamSet(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
