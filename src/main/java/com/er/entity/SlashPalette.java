package com.er.entity;

/** The color family a slash is drawn in; the weapon arts name their schools after it. */
public enum SlashPalette {
    HOLY,
    GLINT,
    MAGIC,
    FROST
}
