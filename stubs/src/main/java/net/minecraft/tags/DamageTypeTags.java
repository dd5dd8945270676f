// Stand-in for Minecraft's DamageTypeTags: only what er_animations calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Only these tags exist here, and DamageSource.is answers for them from the table DamageTypes
 * keeps.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile");
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion");
    public static final TagKey<DamageType> IS_MAGIC = create("witch_resistant_to");

    private DamageTypeTags() {}

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(net.minecraft.resources.ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type")),
                ResourceLocation.withDefaultNamespace(name));
    }
}
