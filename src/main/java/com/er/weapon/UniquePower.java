package com.er.weapon;

import com.er.item.LegendaryGreatswordItem;

import java.util.Locale;

import net.minecraft.world.item.ItemStack;

/**
 * The unique power of a legendary weapon. {@link LegendaryEnhancements#slots} maps each power to
 * its innate enhancements. A power's element is that of its first enhancement: the projectile it
 * fires, or else the status it builds up; null when it has neither.
 */
public enum UniquePower {
    SOLITUDE(null),
    CRUCIBLE(null),
    GREATSHOVEL(null),
    MOONKNIGHT(WeaponProperty.FROSTY),
    DARK_MOON(WeaponProperty.FROSTY),
    GOLDEN_ORDER(WeaponProperty.HOLY),
    WAVE_OF_GOLD(WeaponProperty.HOLY),
    BLASPHEMOUS(WeaponProperty.FIERY),
    COLOSSUS(null),
    MALIKETH(WeaponProperty.DESTINED_DEATH),
    BLACK_KNIFE(WeaponProperty.DESTINED_DEATH),
    METEORIC(WeaponProperty.LIGHTNING),
    DRAKE_LORD(WeaponProperty.LIGHTNING),
    RADAHN(WeaponProperty.GRAVITY),
    MAGMA_WYRM(WeaponProperty.FIERY),
    IMPALER(WeaponProperty.FIERY),
    ROYAL(WeaponProperty.FROSTY),
    WOLF(WeaponProperty.FROSTY),
    DEATH_POKER(WeaponProperty.FROSTY),
    MORGOTT(WeaponProperty.BLOODY),
    DYNASTY(WeaponProperty.BLOODY),
    MALENIA(null),
    DESPAIR(WeaponProperty.DARK),
    FRENZIED_FLAME(WeaponProperty.FRENZY),
    NIGHT_AND_FLAME(WeaponProperty.FROSTY),
    HOUSE_MARAIS(null),
    ETERNAL_SLEEP(WeaponProperty.VELVET),
    LIGHTLESS_VOID(WeaponProperty.GLINTSTONE);

    /** Gold, the colour of a power without an element. */
    private static final int NO_ELEMENT_COLOR = 0xFFAA00;

    private final WeaponProperty element;

    UniquePower(WeaponProperty element) {
        this.element = element;
    }

    /** The power of a legendary weapon stack; null for any other stack. */
    public static UniquePower forStack(ItemStack stack) {
        return stack.getItem() instanceof LegendaryGreatswordItem legendary ? legendary.power() : null;
    }

    /** The lower-case name, used in the unique_power.er_animations.* lang keys. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** RGB colour of the power's element, 0xRRGGBB; gold when it has none. */
    public int color() {
        return this.element == null ? NO_ELEMENT_COLOR : this.element.color();
    }

    /**
     * The natural wake key of the power's element, or null when it has none. Gravity and destined
     * death wake under the coating names "magic" and "death"; the others under the property id.
     */
    public String wakeKey() {
        if (this.element == null) {
            return null;
        }
        return switch (this.element) {
            case GRAVITY -> "magic";
            case DESTINED_DEATH -> "death";
            default -> this.element.id();
        };
    }

    /** The power's own flat weapon damage; no power adds any. */
    public float weaponDamage(boolean heavy) {
        return 0.0F;
    }

    /** The power's own max-stamina bonus; no power adds any. */
    public float staminaBonus() {
        return 0.0F;
    }

    /** The power's own swing poise; no power adds any. */
    public float swingPoise(boolean heavy) {
        return 0.0F;
    }
}
