/*
 * Applies flight messages to their projectile: apply sets the shot through RangedFlight and then
 * the velocity. It does this only when the entity with that id implements RangedFlight and has the
 * matching UUID. receive tries at once and otherwise queues the message by entity id, so a later
 * message for the same id replaces the earlier one. tick advances the clock, retries each queued
 * message and drops any whose expiry has passed.
 */
package com.er.ranged;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Holds flight updates that arrive before their projectile exists, retrying for up to 20 ticks. */
public final class RangedClientFlight {
    private RangedClientFlight() {}

    private record Pending(RangedFlightMessage packet, int expires) {}
    private static final Map<Integer, Pending> PENDING = new HashMap<>();
    private static int clock;

    public static void clear() { PENDING.clear(); clock = 0; }

    public static void receive(RangedFlightMessage packet) {
        // The queue holds at most 256 messages; unmatched messages beyond that are dropped. A
        // message queued at clock 5 expires at 25: it is retried on ticks up to clock 25 and
        // removed when clock reaches 26.
        if (!apply(packet) && PENDING.size() < 256)
            PENDING.put(packet.id(), new Pending(packet, clock + 20));
    }

    private static boolean apply(RangedFlightMessage packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return false;
        Entity entity = level.getEntity(packet.id());
        if (!(entity instanceof RangedFlight flight) || !entity.getUUID().equals(packet.uuid())) return false;
        flight.er$rangedShot(packet.shot());
        entity.setDeltaMovement(new Vec3(packet.x(), packet.y(), packet.z()));
        return true;
    }

    public static void tick() {
        ++clock;
        for (Iterator<Pending> packets = PENDING.values().iterator(); packets.hasNext();) {
            Pending p = packets.next();
            if (p.expires() < clock || apply(p.packet())) packets.remove();
        }
    }
}
