package com.er.compat;

import com.er.ERAnimations;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/** Pays for enhancement projectiles from BK's Weapon Arts mana pool; without that pool they are free. */
public final class ProjectileMana {
    private ProjectileMana() {}

    private static Method consume;
    private static boolean probed;

    /** True when the cost was paid, or when there is no mana API to pay it to. */
    public static boolean tryConsume(ServerPlayer player, double cost) {
        if (!probed) {
            probed = true;
            try {
                Method found = Class.forName("com.bk.arts.mana.ManaPools")
                        .getMethod("tryConsume", ServerPlayer.class, float.class);
                // Only a boolean answer can refuse a slash; anything else counts as no mana API.
                if (found.getReturnType() == boolean.class) consume = found;
            } catch (ReflectiveOperationException | LinkageError absent) {
                consume = null;
            }
        }
        if (consume == null) return true;
        try {
            return Boolean.TRUE.equals(consume.invoke(null, player, (float) cost));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // From here on projectiles are free, as without the arts.
            consume = null;
            ERAnimations.LOGGER.warn("Mana API failed; enhancement projectiles are free", error);
            return true;
        }
    }
}
