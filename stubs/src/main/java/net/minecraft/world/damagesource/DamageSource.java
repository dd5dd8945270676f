// Stand-in for Minecraft's DamageSource: only what er_animations calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Answers tag checks from the fixed table DamageTypes fills, not from data-loaded tags as the game
 * does, so a type missing from that table has no tags.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 sourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 sourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.sourcePosition = sourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public Holder<DamageType> typeHolder() { return type; }
    public DamageType type() { return type.value(); }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public Vec3 getSourcePosition() { return sourcePosition != null ? sourcePosition : directEntity != null ? directEntity.position() : null; }

    public boolean is(ResourceKey<DamageType> key) { return type.unwrapKey().map(k -> k == key).orElse(false); }

    public boolean is(TagKey<DamageType> tag) {
        return type.unwrapKey().map(k -> DamageTypes.TAGS.getOrDefault(k, java.util.Set.of()).contains(tag)).orElse(false);
    }

    @Override
    public String toString() { return "DamageSource (" + type.value().msgId() + ")"; }
}
