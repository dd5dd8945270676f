/*
 * Getter and setter for the RangedShot held by a projectile entity, which RangedClientFlight sets.
 */
package com.er.ranged;

public interface RangedFlight {
    RangedShot er$rangedShot();
    void er$rangedShot(RangedShot shot);
}
