// Stand-in for Minecraft's DamageTypes: only what er_animations calls. (Each type is registered with the tags the game gives it.)
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/**
 * Keeps holders and tags in static tables filled as each key is made, where the game loads types
 * and tags from data; each type gets its path name as message id and 0.1 exhaustion.
 */
public final class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type"));
    static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> HOLDERS = new HashMap<>();
    static final Map<ResourceKey<DamageType>, Set<TagKey<DamageType>>> TAGS = new HashMap<>();
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", DamageTypeTags.IS_MAGIC);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow", DamageTypeTags.IS_PROJECTILE);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", DamageTypeTags.IS_PROJECTILE);
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", DamageTypeTags.IS_EXPLOSION);

    private DamageTypes() {}

    @SafeVarargs
    private static ResourceKey<DamageType> key(String name, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
        HOLDERS.put(key, new Holder.Reference<>(key, new DamageType(name, 0.1F)));
        TAGS.put(key, new HashSet<>(Set.of(tags)));
        return key;
    }

    public static Holder<DamageType> holder(ResourceKey<DamageType> key) { return HOLDERS.get(key); }
}
