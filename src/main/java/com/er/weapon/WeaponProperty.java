package com.er.weapon;

import com.er.status.StatusType;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * A weapon property. The properties with a status buildup are the elemental ones.
 */
public enum WeaponProperty {
    SHARP(null, 0xC8C8C8, Items.FLINT),
    REFINED(null, 0xE0D090, Items.GOLD_INGOT),
    SIMPLE(null, 0xA0A0A0, null),
    FIERY(StatusType.FIRE, 0xFF6A1A, Items.BLAZE_POWDER),
    FROSTY(StatusType.FROSTBITE, 0x9AD8FF, Items.SNOWBALL),
    BLOODY(StatusType.BLEEDING, 0xB0101A, Items.REDSTONE),
    POISONOUS(StatusType.POISON, 0x6FBF2A, Items.SPIDER_EYE),
    HOLY(null, 0xFFE27A, Items.GLOWSTONE_DUST),
    DARK(StatusType.DARK, 0x6A4A9A, Items.INK_SAC),
    OCCULT(null, 0x8C5A3C, Items.BONE),
    MAGIC(null, 0x4A7DFF, Items.LAPIS_LAZULI),
    GLINTSTONE(null, 0x6FA8FF, Items.AMETHYST_SHARD),
    LIGHTNING(StatusType.LIGHTNING, 0xFFE94D, Items.COPPER_INGOT),
    FRENZY(StatusType.MADNESS, 0xFFB000, Items.GLOW_INK_SAC),
    VELVET(StatusType.SLEEP, 0xC07AC0, Items.PHANTOM_MEMBRANE),
    GRAVITY(null, 0x7A4AC8, Items.OBSIDIAN),
    DESTINED_DEATH(StatusType.DEATH, 0x9A1030, Items.WITHER_ROSE),
    SHIRKING(null, 0x8FA3B8, Items.FEATHER);

    private final StatusType buildupType;
    private final int color;
    private final Item reagent;

    WeaponProperty(StatusType buildupType, int color, Item reagent) {
        this.buildupType = buildupType;
        this.color = color;
        this.reagent = reagent;
    }

    /** The lower-case name, for example "fiery" or "destined_death". */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** RGB colour, 0xRRGGBB. */
    public int color() {
        return this.color;
    }

    /** The status this property builds up, or null when it builds up none. */
    public StatusType buildupType() {
        return this.buildupType;
    }

    /** The buildup a hit adds toward this property's status. */
    public float buildupAmount() {
        return WeaponEnhancements.PROPERTY_BUILDUP;
    }

    /** Whether a plain weapon can be forged to this property; elemental ones are forged with netherite. */
    public boolean availableForForging() {
        return this.reagent != null && !elemental();
    }

    /** The item that forges a weapon to this property, or null for the unforged base. */
    public Item reagent() {
        return this.reagent;
    }

    /** Whether the property carries an element, that is, a status buildup. */
    public boolean elemental() {
        return this.buildupType != null;
    }
}
