// Test stand-in for BK's Weapon Arts' ManaPools: only what er_animations reaches by reflection.
// Each player's pool starts full and pays a cost only when it holds enough.
package com.bk.arts.mana;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class ManaPools {
    private ManaPools() {}

    public static final float MAX = 100F;
    private static final Map<ServerPlayer, Float> POOLS = new WeakHashMap<>();

    public static float mana(ServerPlayer player) { return POOLS.getOrDefault(player, MAX); }

    public static void set(ServerPlayer player, float mana) { POOLS.put(player, mana); }

    public static boolean tryConsume(ServerPlayer player, float cost) {
        float mana = mana(player);
        if (mana < cost) return false;
        POOLS.put(player, mana - cost);
        return true;
    }
}
