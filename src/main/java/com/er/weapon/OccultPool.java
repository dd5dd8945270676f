package com.er.weapon;

import com.er.status.ERNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The Occult pool: damage taken while holding a rally weapon can be won back by hitting with one
 * before the pool closes. Pure server state.
 */
public final class OccultPool {
    private OccultPool() {}

    /** Ticks the pool stays open after the damage that last filled it. */
    private static final long WINDOW = 100L;
    /** Radius, in GUI pixels, of the restore ring the owner sees while the pool holds something. */
    private static final int RADIUS = 10;

    private record Pool(float amount, long until) {}

    private static final Map<LivingEntity, Pool> POOLS = new WeakHashMap<>();

    /**
     * A stack's rally strength: its legendary rally, its coating rally and 0.075 per Occult copy
     * (0.1 on a slow weapon), the same steps as the Undefeated power.
     */
    private static double strength(ItemStack stack) {
        if (stack.isEmpty()) return 0.0D;
        double occult = WeaponEnhancements.level(stack, WeaponProperty.OCCULT)
                * (CombatProperties.propertyStrength(stack) > 1.0F ? 0.1D : 0.075D);
        return LegendaryEnhancements.rally(stack) + WeaponCoatings.rallyStrength(stack) + occult;
    }

    /** Whether either hand holds a weapon with rally strength. */
    public static boolean hasWeaponRally(LivingEntity entity) {
        return strength(entity.getMainHandItem()) > 0.0D || strength(entity.getOffhandItem()) > 0.0D;
    }

    /** Adds the damage to the victim's pool, capped at its max health, and keeps the pool open for {@link #WINDOW} more ticks. */
    public static void onDamageTaken(LivingEntity victim, float damage) {
        long now = victim.level().getGameTime();
        Pool pool = POOLS.get(victim);
        float held = pool != null && pool.until > now ? pool.amount : 0.0F;
        float amount = Math.min(victim.getMaxHealth(), held + damage);
        POOLS.put(victim, new Pool(amount, now + WINDOW));
        send(victim, amount);
    }

    /**
     * A landed hit heals the attacker from its open pool: max health times the weapon's rally
     * strength, doubled when boosted, never more than the pool holds. For example, 20 max health
     * and one Occult copy heal 1.5 a hit.
     */
    public static void tryRestore(LivingEntity attacker, ItemStack weapon, boolean boosted) {
        Pool pool = POOLS.get(attacker);
        if (pool == null || pool.until <= attacker.level().getGameTime()) return;
        double strength = strength(weapon);
        if (strength <= 0.0D) return;
        float heal = (float) Math.min(pool.amount, attacker.getMaxHealth() * strength * (boosted ? 2.0D : 1.0D));
        attacker.heal(heal);
        float left = pool.amount - heal;
        if (left > 0.0F) POOLS.put(attacker, new Pool(left, pool.until));
        else POOLS.remove(attacker);
        send(attacker, left);
    }

    private static void send(LivingEntity entity, float pool) {
        if (entity instanceof ServerPlayer player) ERNetwork.sendOccultPool(player, pool, pool > 0.0F ? RADIUS : 0);
    }
}
