package com.er.gameasset;

import yesman.epicfight.world.capabilities.item.Style;

/**
 * The mod's own weapon styles. POWERSTANCE is a matched pair, one weapon in each hand, so the off
 * hand belongs to the stance; MIXED is a one-handed weapon with anything else in the off hand.
 */
public enum ERStyles implements Style {
    POWERSTANCE(false), MIXED(true);

    private final boolean canUseOffhand;
    private final int id;

    ERStyles(boolean canUseOffhand) {
        this.id = Style.ENUM_MANAGER.assign(this);
        this.canUseOffhand = canUseOffhand;
    }

    @Override
    public int universalOrdinal() {
        return this.id;
    }

    @Override
    public boolean canUseOffhand() {
        return this.canUseOffhand;
    }

    /** Printed as the namespaced id, as other mods' styles are, for example "er_animations:mixed". */
    @Override
    public String toString() {
        return "er_animations:" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
