package com.er.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

/**
 * Reads the state of Epic Fight's trail particles: the visible edge list, the trail's look, its
 * owner and whether it is due to go.
 */
@Mixin(value = AbstractTrailParticle.class, remap = false)
public interface TrailParticleAccessor {

    @Accessor("trailEdges")
    List<AbstractTrailParticle.TrailEdge> er$trailEdges();

    @Accessor("trailInfo")
    TrailInfo er$trailInfo();

    @Accessor("owner")
    EntityPatch<?> er$owner();

    @Accessor("shouldRemove")
    boolean er$shouldRemove();
}
