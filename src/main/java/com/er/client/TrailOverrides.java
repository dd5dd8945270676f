/*
 * Keeps a static list of per-clip trail colour overrides and reports the override for a registered
 * clip that a living entity patch is playing. register adds entries and colorFor reads them, so a
 * colour applies only once its clip is registered. A clip registered again, matched by identity or
 * registry name, replaces its earlier entry.
 */
package com.er.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class TrailOverrides {

    private TrailOverrides() {}

    private static final List<Entry> ENTRIES = new ArrayList<>();

    public static void register(AnimationManager.AnimationAccessor<? extends StaticAnimation> anim,
            float r, float g, float b) {
        Entry entry = new Entry(anim, new float[] { r, g, b });
        // Replacing in place keeps the clip's first position, and that order decides which colour
        // wins when several registered clips play at once.
        for (int i = 0; i < ENTRIES.size(); i++) {
            if (sameClip(ENTRIES.get(i).accessor(), anim)) {
                ENTRIES.set(i, entry);
                return;
            }
        }
        ENTRIES.add(entry);
    }

    public static float[] colorFor(EntityPatch<?> patch) {
        // Non-living patches and an empty registry short-circuit to null, meaning no override.
        if (!(patch instanceof LivingEntityPatch<?> lep) || ENTRIES.isEmpty()) return null;
        for (Entry entry : ENTRIES) {
            try {
                // Entries are checked in registration order; the first clip with a player that has
                // not ended wins, and an animator lookup that throws counts as not playing.
                AnimationPlayer player = lep.getAnimator().getPlayer(entry.accessor()).orElse(null);
                if (player != null && !player.isEnd()) return entry.rgb();
            } catch (RuntimeException ignored) {
                // treated as not playing
            }
        }
        return null;
    }

    private static boolean sameClip(AnimationManager.AnimationAccessor<?> a,
            AnimationManager.AnimationAccessor<?> b) {
        // Identity matches first; otherwise the registry names must be equal, and a null name or a
        // throwing lookup counts as a different clip.
        if (a == b) return true;
        if (a == null || b == null) return false;
        try {
            ResourceLocation ai = a.registryName();
            ResourceLocation bi = b.registryName();
            return ai != null && ai.equals(bi);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, float[] rgb) {}
}
