package com.er.status;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Status buildup per victim and status. Hits add to a meter; once a meter reaches
 * {@link #THRESHOLD} the status procs ({@link WeaponStatusEffects}) and the meter starts again
 * from 0. Meters wear off once hits stop. Pure server state.
 */
public final class StatusBuildup {
    private StatusBuildup() {}

    /**
     * Buildup at which every status procs. A coating adds 2.0 a hit at strength 1, so an unscaled
     * coated weapon procs on its fifth hit, a boosted one on its third.
     */
    public static final int THRESHOLD = 10;
    /** Ticks after the last buildup before a meter wears off, and what it loses per tick after that. */
    private static final long DECAY_DELAY = 60L;
    private static final float DECAY = 0.05F;

    private record Meter(float amount, long last) {}

    private static final Map<LivingEntity, EnumMap<StatusType, Meter>> METERS = new WeakHashMap<>();

    /**
     * Adds one hit's buildup; a boosted hit (weapon art or fully charged heavy) adds twice the
     * amount. The bar goes to the victim and the attacker when they are players: full and
     * glinting when the status procs. {@code weapon} is the stack credited with the buildup.
     */
    public static void add(LivingEntity victim, LivingEntity attacker, StatusType type, float amount,
                           boolean boosted, ItemStack weapon) {
        if (victim.level().isClientSide || !victim.isAlive() || type == null || !(amount > 0.0F)) return;
        EnumMap<StatusType, Meter> meters = METERS.computeIfAbsent(victim, key -> new EnumMap<>(StatusType.class));
        Meter meter = meters.get(type);
        // For example, 8.5 stored plus a boosted 1.0 gives 10.5, which procs and empties the meter.
        float total = (meter == null ? 0.0F : meter.amount) + (boosted ? 2.0F : 1.0F) * amount;
        boolean proc = total >= THRESHOLD;
        if (proc) meters.remove(type);
        else meters.put(type, new Meter(total, victim.level().getGameTime()));
        int shown = proc ? THRESHOLD : (int) total;
        if (victim instanceof ServerPlayer player) ERNetwork.sendBuildupBar(player, type, shown, THRESHOLD, proc);
        if (attacker instanceof ServerPlayer player && attacker != victim)
            ERNetwork.sendBuildupBar(player, type, shown, THRESHOLD, proc);
        if (proc) WeaponStatusEffects.proc(victim, attacker, type);
    }

    /**
     * Once per server tick: meters untouched for {@link #DECAY_DELAY} ticks lose {@link #DECAY}
     * each tick, so a meter of 10 is gone 3 + 10 seconds after its last hit. Empty meters and
     * dead victims are dropped.
     */
    static void decay() {
        for (Iterator<Map.Entry<LivingEntity, EnumMap<StatusType, Meter>>> it = METERS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<LivingEntity, EnumMap<StatusType, Meter>> entry = it.next();
            long now = entry.getKey().level().getGameTime();
            entry.getValue().replaceAll((type, meter) -> now - meter.last < DECAY_DELAY ? meter
                    : new Meter(meter.amount - DECAY, meter.last));
            entry.getValue().values().removeIf(meter -> meter.amount <= 0.0F);
            if (entry.getValue().isEmpty() || !entry.getKey().isAlive()) it.remove();
        }
    }

    /** The status's colour (RGB), shared by the hit burst and the buildup bar. */
    public static int color(StatusType type) {
        return switch (type) {
            case FIRE -> 0xFCAD3F;
            case MADNESS -> 0xF3B030;
            case DEATH -> 0xFF0509;
            case FROSTBITE -> 0x8CCDFF;
            case LIGHTNING -> 0x9DB9FA;
            case SLEEP -> 0xC4A2E0;
            case BLEEDING -> 0xDF4C52;
            case POISON -> 0x96DC5A;
            case DARK -> 0x46C8B4;
        };
    }
}
