/*
 * Mixin accessor that reads the animation field of Epic Fight's AnimationTrailParticle, so mod
 * code can tell which clip a trail follows.
 */
package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/** Reads the animation an Epic Fight animation trail particle follows. */
@Mixin(value = AnimationTrailParticle.class, remap = false)
public interface AnimationTrailAccessor {

    /**
     * The er$ prefix keeps the generated method apart from names on the particle class.
     */
    @Accessor("animation")
    AssetAccessor<? extends StaticAnimation> er$animation();
}
