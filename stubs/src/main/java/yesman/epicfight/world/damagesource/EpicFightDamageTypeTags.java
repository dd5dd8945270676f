// Stand-in for Epic Fight's EpicFightDamageTypeTags: only what er_animations calls.
package yesman.epicfight.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class EpicFightDamageTypeTags {
    private EpicFightDamageTypeTags() {}

    private static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type"));

    public static final TagKey<DamageType> IS_MELEE = TagKey.create(DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epicfight", "is_melee"));
    public static final TagKey<DamageType> IS_MAGIC = TagKey.create(DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("epicfight", "is_magic"));
}
