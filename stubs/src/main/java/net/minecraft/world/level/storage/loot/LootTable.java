// Stand-in for Minecraft's LootTable: only what er_animations calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTable {
    /**
     * Uses the entity set here; Minecraft's empty table uses the empty set.
     */
    public static final LootTable EMPTY = new LootTable(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);
    private final LootContextParamSet paramSet;

    public LootTable(LootContextParamSet paramSet) {
        this.paramSet = paramSet;
    }

    public LootContextParamSet getParamSet() { return paramSet; }
}
