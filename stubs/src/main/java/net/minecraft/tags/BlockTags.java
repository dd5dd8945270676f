// Stand-in for Minecraft's BlockTags: only what er_animations calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Defines only the one tag; the game's class has many.
 */
public final class BlockTags {
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = TagKey.create(ResourceKey.<Block>createRegistryKey(ResourceLocation.withDefaultNamespace("block")),
            ResourceLocation.withDefaultNamespace("incorrect_for_netherite_tool"));

    private BlockTags() {}
}
