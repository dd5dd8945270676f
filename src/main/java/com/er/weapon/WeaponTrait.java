package com.er.weapon;

import com.er.status.StatusType;

/**
 * A weapon's trait, looked up per item by {@link WeaponTraits}.
 */
public enum WeaponTrait {
    /** Cutting blades open wounds: their hits build up bleeding. */
    CUTTING(StatusType.BLEEDING),
    HEAVY(null),
    LIGHT(null),
    GRACEFUL(null);

    private final StatusType buildupType;

    WeaponTrait(StatusType buildupType) {
        this.buildupType = buildupType;
    }

    /** The status this trait's hits build up, or null. */
    public StatusType buildupType() {
        return this.buildupType;
    }

    public float buildupAmount() {
        return this.buildupType == null ? 0.0F : WeaponEnhancements.PROPERTY_BUILDUP;
    }
}
