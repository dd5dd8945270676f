package com.er.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Server-side sneak history per player: the ticks left in which a sneak attack still counts.
 * Entries run out on their own and are dropped when a player's session changes.
 */
public final class SneakAttackTracker {
	private static final Map<UUID, Integer> WINDOWS = new HashMap<>();

	private SneakAttackTracker() {
	}

	/** Counts every window down by one server tick and drops the ones that ran out. */
	public static void tick() {
		WINDOWS.replaceAll((player, left) -> left - 1);
		WINDOWS.values().removeIf(left -> left <= 0);
	}

	public static void clear(UUID player) {
		WINDOWS.remove(player);
	}

	public static void clearAll() {
		WINDOWS.clear();
	}
}
