/*
 * Asks an optional weapon-art library, through reflection, whether a living entity has an art
 * active. That answer picks which item id of a reversible weapon pair a held stack should use. The
 * reflective method is looked up lazily once and cached, including a failed lookup, so later calls
 * never retry.
 */
package com.er.weapon;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ReverseArtState {
    /**
     * Volatile and written after activity, so a thread that sees true also sees the cached method.
     */
    private static volatile boolean resolved;
    private static Method activity;

    private ReverseArtState() {}

    private static Method activity() {
        if (!resolved) {
            synchronized (ReverseArtState.class) {
                if (!resolved) {
                    try {
                        Class<?> type = Class.forName("com.bk.arts.art.WeaponArtActivity");
                        activity = type.getMethod("active", LivingEntity.class);
                    } catch (ReflectiveOperationException | LinkageError absent) {
                        // A missing class or method is cached as null and makes active report
                        // false.
                        activity = null;
                    }
                    resolved = true;
                }
            }
        }
        return activity;
    }

    public static boolean active(LivingEntity entity) {
        if (entity == null || !entity.isAlive()) {
            return false;
        }
        Method method = activity();
        if (method == null) {
            return false;
        }
        try {
            // The target is static, so no receiver is passed; a null or non-Boolean result, or an
            // exception thrown inside it (wrapped as a reflective failure), yields false.
            return Boolean.TRUE.equals(method.invoke(null, entity));
        } catch (ReflectiveOperationException | LinkageError invokeFailure) {
            return false;
        }
    }

    // Swaps a reversed stack back to its base item whenever the held id differs from the effective one.
    public static ItemStack normalStack(LivingEntity entity, ItemStack stack) {
        if (stack.isEmpty()) {
            return stack;
        }
        Item base = ReversibleWeapons.baseOf(stack.getItem());
        // Only reversed ids have a base, so base items and unrelated items pass through unchanged.
        if (base == null) {
            return stack;
        }
        String current = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        String expected = effectivePath(current, active(entity));
        if (current.equals(expected)) {
            return stack;
        }
        // Example: falchion_reversed while an art is active maps to falchion, which differs, so a
        // copy of the stack with the same count is returned as falchion.
        return stack.transmuteCopy(base, stack.getCount());
    }

    // While an art is active, a reversed id maps to its base id; otherwise the stored id is kept.
    public static String effectivePath(String stored, boolean active) {
        if (!active) {
            return stored;
        }
        String counterpart = ReversibleWeapons.counterpart(stored);
        // The suffix check stops a base id being mapped to its reversed form, e.g. falchion with
        // an active art stays falchion.
        return counterpart != null && stored.endsWith("_reversed") ? counterpart : stored;
    }
}
