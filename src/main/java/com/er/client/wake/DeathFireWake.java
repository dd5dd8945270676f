package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** The destined death art's fire wake, shed by its clip whatever the weapon carries. */
public final class DeathFireWake {
    private static final String CLIP = "biped_weapon_skill_destined_death_attack1";

    private DeathFireWake() {}

    /**
     * Matches the destined death clip in any namespace, by its exact path or after a "/". A null
     * animation or registry name never matches.
     */
    public static boolean matches(AssetAccessor<? extends StaticAnimation> anim) {
        ResourceLocation id = anim == null ? null : anim.registryName();
        return id != null && (id.getPath().equals(CLIP) || id.getPath().endsWith("/" + CLIP));
    }

    /** The parts of the "destined_death" wake for this move class. */
    public static List<WakeSpec.Part> parts(MoveClass move) {
        return WakeConfig.resolve("destined_death", move, null);
    }
}
