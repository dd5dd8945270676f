package com.er.weapon;

/**
 * An item that carries a weapon property.
 */
public interface PropertyWeapon {
    /** The property built into the item, or null when the item has none of its own. */
    WeaponProperty fixedProperty();
}
