package com.er.entity;

/** A crescent swept around the body, or a straight spear beam. */
public enum SlashShape {
    CRESCENT,
    SPEAR
}
