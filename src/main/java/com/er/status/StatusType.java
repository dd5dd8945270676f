package com.er.status;

/**
 * The status effects a weapon builds up on its target. The order is part of the network format:
 * a status travels as its ordinal.
 */
public enum StatusType {
    FIRE,
    MADNESS,
    DEATH,
    FROSTBITE,
    LIGHTNING,
    SLEEP,
    BLEEDING,
    POISON,
    DARK
}
