package com.er.compat;

import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Where this mod's flat weapon bonuses join the incoming damage of a hit.
 */
public final class DamageBonusLink {
    private DamageBonusLink() {}

    /** The hit's new amount: the flat bonus is added on top, after every multiplier already applied. */
    public static float addFlatWeaponDamage(LivingIncomingDamageEvent event, float amount, float flatAdd) {
        return amount + flatAdd;
    }
}
