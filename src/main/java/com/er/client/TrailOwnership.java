/*
 * owns reads the namespace from the animation's registry name and passes it to ownsNamespace,
 * which accepts only er_animations. A null accessor or a null registry name is never owned.
 */
package com.er.client;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** Decides by namespace whether an animation or trail particle is ours. */
public final class TrailOwnership {
    private TrailOwnership() {
    }

    public static boolean owns(AssetAccessor<? extends StaticAnimation> anim) {
        ResourceLocation id = anim == null ? null : anim.registryName();
        return id != null && ownsNamespace(id.getNamespace());
    }

    static boolean ownsNamespace(String namespace) {
        return "er_animations".equals(namespace);
    }
}
