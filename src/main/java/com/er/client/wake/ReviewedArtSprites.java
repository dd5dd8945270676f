/*
 * Gives optional, reflection-based access to an external sprite-bank lookup and a weapon-trail
 * permission check. Each method is resolved at most once and cached in a static field. If a call
 * fails, that field is cleared so the feature stays off for the session. When the permission
 * method is absent or broken, trails are allowed; when the bank method is, no bank is returned.
 */
package com.er.client.wake;

import com.er.ERAnimations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.particle.SpriteSet;
import net.minecraft.world.entity.LivingEntity;

/** Optional bridge to BK Arts' reviewed sprite families and trail permissions. */
public final class ReviewedArtSprites {
    private static Method bankMethod;
    private static Method allowedMethod;
    /**
     * These flags stay true after the first attempt, so a null method is never looked up again.
     */
    private static boolean bankProbed;
    private static boolean allowedProbed;

    public record Bank(SpriteSet sprites, int frames) {
    }

    private ReviewedArtSprites() {
    }

    public static Bank bank(String profile, String family) {
        if (profile == null) return null;
        if (!bankProbed) {
            bankProbed = true;
            bankMethod = find(
                    "com.bk.arts.vfx.flight.Flight",
                    "reviewedBladeFamily", String.class, String.class);
        }
        if (bankMethod == null) return null;
        try {
            // The family is first mapped to its nearest reviewed family, e.g. profile `frenzy`
            // with `frenzy_flame` becomes `fire_flame`.
            String resolved = ReviewedWakeFamilies.family(profile, family);
            Object value = bankMethod.invoke(null, profile, resolved);
            // A null result means no bank for this pair and leaves the lookup enabled.
            if (value == null) return null;
            // The result must be an array whose first element is a `SpriteSet` and whose second is
            // a positive count; a count of 0 or any other shape counts as a failure.
            if (!(value instanceof Object[] pair) || pair.length < 2
                    || !(pair[0] instanceof SpriteSet sheet)
                    || !(pair[1] instanceof Number frames)
                    || frames.intValue() <= 0) {
                throw new IllegalStateException("Invalid reviewed particle bank");
            }
            return new Bank(sheet, frames.intValue());
        } catch (ReflectiveOperationException | LinkageError | RuntimeException failure) {
            report(failure);
            // Any failure, including a malformed result, disables bank lookups for all later
            // calls.
            bankMethod = null;
            return null;
        }
    }

    public static boolean allows(String owner, LivingEntity actor, String hand) {
        if (!allowedProbed) {
            allowedProbed = true;
            allowedMethod = find(
                    "com.bk.arts.client.VisualTrailProfiles",
                    "allowsWeaponTrail", String.class,
                    LivingEntity.class, String.class);
        }
        // With no permission method, every trail is allowed.
        if (allowedMethod == null) return true;
        try {
            // Only a `Boolean.TRUE` result permits the trail; null or any other value forbids it.
            return Boolean.TRUE.equals(
                    allowedMethod.invoke(null, owner, actor, hand));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException failure) {
            report(failure);
            allowedMethod = null;
            return true;
        }
    }

    private static Method find(String className, String methodName,
            Class<?>... parameters) {
        try {
            // A class or method that simply is not there is silent; other loading problems are
            // logged.
            return Class.forName(className).getMethod(methodName, parameters);
        } catch (ClassNotFoundException | NoSuchMethodException absent) {
            return null;
        } catch (LinkageError | RuntimeException incompatible) {
            report(incompatible);
            return null;
        }
    }

    private static void report(Throwable failure) {
        // Calls wrapped in `InvocationTargetException` are reported by their real cause, and VM
        // errors and thread death are rethrown rather than logged.
        Throwable cause = failure instanceof InvocationTargetException invocation
                ? invocation.getCause() : failure;
        if (cause instanceof VirtualMachineError fatal) throw fatal;
        if (cause instanceof ThreadDeath threadDeath) throw threadDeath;
        ERAnimations.LOGGER.warn(
                "Reviewed art sprite lookup unavailable: {}",
                String.valueOf(cause));
    }
}
