/*
 * Looks up the static method CameraReticle.beforeUse(Player, InteractionHand) by reflection once,
 * on the first call. It then invokes that method with the main hand before each shot.
 */
package com.er.ranged;

import com.er.ERAnimations;

import java.lang.reflect.Method;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** Reflective, optional call into the combat camera's reticle before firing; any failure
 * disables the call and leaves the native look in place. */
public final class RangedAim {
    private RangedAim() {}

    /**
     * resolved is set before the lookup is attempted, so a failed lookup is never retried and
     * beforeUse stays null from then on.
     */
    private static boolean resolved;
    private static Method beforeUse;

    public static void beforeFire(Player player) {
        if (!resolved) {
            resolved = true;
            try {
                beforeUse = Class.forName("com.er.camera.client.CameraReticle")
                        .getMethod("beforeUse", Player.class, InteractionHand.class);
            } catch (ReflectiveOperationException | LinkageError absent) {
                beforeUse = null;
            }
        }
        if (beforeUse == null) return;
        try { beforeUse.invoke(null, player, InteractionHand.MAIN_HAND); }
        catch (ReflectiveOperationException | LinkageError bad) {
            // A failed invocation also clears beforeUse, so the warning is logged once and every
            // later call returns early.
            beforeUse = null;
            ERAnimations.LOGGER.warn("Optional ranged camera alignment unavailable; retaining native look", bad);
        }
    }
}
