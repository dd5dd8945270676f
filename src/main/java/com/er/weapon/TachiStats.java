package com.er.weapon;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * The stats of tachi weapons. Nothing in the first commit gives a tachi stat line (sword stats
 * are AssemblyAssignment's, speeds CombatProperties'), so no modifier is changed.
 */
public final class TachiStats {
    private TachiStats() {}

    /**
     * The game-bus hook ERAnimations registers this class for. No first-commit file says what
     * runs here, so it does nothing.
     */
    @SubscribeEvent
    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
    }
}
