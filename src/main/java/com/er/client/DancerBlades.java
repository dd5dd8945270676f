package com.er.client;

import com.er.weapon.ReversibleWeapons;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Dancer blades: while only the mainhand is occupied, the mainhand blade is rendered a second
 *  time as the offhand. This class is the thread-local flag marking that second pass, and the
 *  accessor that resolves the secondary stack. */
public final class DancerBlades {
    private DancerBlades() {}

    /**
     * Per-thread flag, so one thread's second pass cannot flag another. It defaults to false, so
     * threads that never call hand see no second pass.
     */
    private static final ThreadLocal<Boolean> SECONDARY = ThreadLocal.withInitial(() -> false);

    /** Set {@code true} for the second render pass, {@code false} after. */
    public static void hand(boolean secondPass) {
        // Callers must pass false once the pass ends. Otherwise later renders on this thread stay
        // flagged as secondary.
        SECONDARY.set(secondPass);
    }

    /** {@code true} while the second pass is rendering. */
    public static boolean secondaryPass() {
        return SECONDARY.get();
    }

    /** The stack to render on the second pass: a copy of the mainhand when the entity holds a
     *  Dancer blade with an empty offhand, else {@link ItemStack#EMPTY}. */
    public static ItemStack secondary(LivingEntity entity) {
        if (entity == null) return ItemStack.EMPTY;
        // Rendering uses a copy, so nothing done to it during the second pass reaches the held
        // mainhand stack.
        return entity.getOffhandItem().isEmpty()
                && ReversibleWeapons.dancer(entity.getMainHandItem().getItem())
                ? entity.getMainHandItem().copy()
                : ItemStack.EMPTY;
    }
}
