/*
 * Yields a wake profile, a key plus a particle strength, for clips in the `bks_weapon_arts`
 * namespace by calling an optional external class through reflection. The first call probes for
 * the richest available signatures: a `wakeKey` taking a hand name, one taking the actor, or one
 * taking the path alone; and a `particleStrength` with or without a hand. The probe result and the
 * flags it sets are static and shared by all callers. Loading or linkage failures disable the
 * whole adapter for the session, while failures thrown inside an external call reject only the
 * clip that caused them.
 */
package com.er.client.wake;

import com.er.ERAnimations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Optional adapter for BK Arts' particle trail profiles, looked up by
 * reflection. Per-hand and actor-aware variants are used when present.
 */
public final class MagicalArtWake {
    /**
     * Set by the probe to the widest `wakeKey` overload found; never reset once probed.
     */
    private static Method keyMethod;
    private static Method strengthMethod;
    private static boolean perHandKey;
    private static boolean perHandStrength;
    /**
     * Set before probing starts, so a failed probe is never retried; `failed` then blocks further
     * calls.
     */
    private static boolean probed;
    private static boolean failed;
    /**
     * Only set when the two-argument overload is chosen; a per-hand key takes priority over it.
     */
    private static boolean actorAware;

    public record Profile(String key, float strength) {}

    /** A malformed procedural trail rejects one clip, not every future BK art. */
    private static final Set<String> rejectedClips = new HashSet<>();

    private MagicalArtWake() {
    }

    /**
     * A clip counts as a weapon art only by the namespace of its registry name.
     */
    public static boolean isWeaponArt(
            AssetAccessor<? extends StaticAnimation> clip) {
        return clip != null
                && clip.registryName() != null
                && "bks_weapon_arts".equals(clip.registryName().getNamespace());
    }

    public static Profile active(
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> clip) {
        // Callers without a hand are treated as using the main hand.
        return active(patch, clip, InteractionHand.MAIN_HAND);
    }

    public static Profile active(
            LivingEntityPatch<?> patch,
            AssetAccessor<? extends StaticAnimation> clip,
            InteractionHand hand) {
        // Once `failed` is set, every call returns null at once, without reflection.
        if (!isWeaponArt(clip) || failed || patch == null || clip == null
                || clip.registryName() == null) {
            return null;
        }
        // The full registry name is both the key passed to the external methods and the entry
        // recorded in `rejectedClips`.
        String path = clip.registryName().toString();
        if (rejectedClips.contains(path)) return null;
        try {
            // If the class is found but no `wakeKey` or two-argument `particleStrength` overload
            // exists, the `NoSuchMethodException` reaches the handler below and disables the
            // adapter.
            if (!probed) {
                probed = true;
                Class<?> api = Class.forName(
                        "com.bk.arts.client.VisualTrailProfiles");
                try {
                    keyMethod = api.getMethod(
                            "wakeKey", String.class, LivingEntity.class,
                            String.class);
                    perHandKey = true;
                } catch (NoSuchMethodException missing) {
                    try {
                        keyMethod = api.getMethod(
                                "wakeKey", String.class, LivingEntity.class);
                        actorAware = true;
                    } catch (NoSuchMethodException legacy) {
                        keyMethod = api.getMethod("wakeKey", String.class);
                    }
                }
                try {
                    strengthMethod = api.getMethod(
                            "particleStrength", String.class, double.class,
                            String.class);
                    perHandStrength = true;
                } catch (NoSuchMethodException missing) {
                    strengthMethod = api.getMethod(
                            "particleStrength", String.class, double.class);
                }
            }

            // The hand is passed by constant name, for example `MAIN_HAND`; it must be non-null,
            // or the clip is rejected through the `RuntimeException` handler.
            String handName = hand.name();
            Object value = perHandKey
                    ? keyMethod.invoke(null, path, patch.getOriginal(),
                            handName)
                    : actorAware
                            ? keyMethod.invoke(null, path, patch.getOriginal())
                            : keyMethod.invoke(null, path);
            // A null or non-String key means no magical wake for this call, without rejecting the
            // clip.
            if (!(value instanceof String wakeKey)) return null;

            // A profile is produced only while this very clip is playing and not yet ended, so a
            // stale or blended player yields null.
            AnimationPlayer player = patch.getAnimator().getPlayerFor(clip);
            if (player == null || player.isEnd()
                    || player.getRealAnimation() == null
                    || player.getRealAnimation().get() != clip.get()) {
                return null;
            }
            double elapsed = player.getElapsedTime();
            // A non-Number result fails the cast and a null one fails at `floatValue`; both reject
            // only this clip.
            Number strength = (Number) (perHandStrength
                    ? strengthMethod.invoke(null, path, elapsed, handName)
                    : strengthMethod.invoke(null, path, elapsed));
            return new Profile(wakeKey, strength.floatValue());
        } catch (InvocationTargetException failure) {
            Throwable cause = failure.getCause();
            if (cause instanceof LinkageError incompatible) {
                unavailable(incompatible);
            } else if (cause instanceof Error fatal) {
                throw fatal;
            } else {
                reject(path, cause != null ? cause : failure);
            }
            return null;
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            unavailable(unavailable);
            return null;
        } catch (RuntimeException malformed) {
            reject(path, malformed);
            return null;
        }
    }

    /**
     * Logged at debug level, since missing the optional class leads to the ordinary weapon wake.
     */
    private static void unavailable(Throwable failure) {
        failed = true;
        ERAnimations.LOGGER.debug(
                "Magical art wake unavailable; keeping ordinary weapon wake: {}",
                failure.toString());
    }

    private static void reject(String path, Throwable failure) {
        // `add` is true only the first time, so each bad clip is warned about once.
        if (rejectedClips.add(path)) {
            ERAnimations.LOGGER.warn(
                    "Skipping invalid magical trail for {}; other arts remain enabled: {}",
                    path, failure.toString());
        }
    }
}
