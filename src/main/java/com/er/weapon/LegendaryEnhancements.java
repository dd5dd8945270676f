/*
 * Maps a weapon stack to its list of innate powers and derives gameplay values and tooltip lines
 * from that list. Powers come from a somber roster entry first, otherwise from the stack's
 * UniquePower. Repeated entries count as stacked copies, and slow weapons (property strength above
 * 1) get larger amounts. Status buildup, the rally fraction, the bonus damage and the projectile
 * kind are all read from the same list.
 */
package com.er.weapon;

import com.er.status.StatusType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class LegendaryEnhancements {
    public enum Power {
        BLOOD_LORD(StatusType.BLEEDING),
        GIANT(StatusType.FIRE),
        DESPAIR(StatusType.DARK),
        DRAGON_LORD(StatusType.LIGHTNING),
        DESTINED_DEATH(StatusType.DEATH),
        LORD_OF_FRENZIED_FLAME(StatusType.MADNESS),
        NIGHT(StatusType.FROSTBITE),
        ETERNAL_SLEEP(StatusType.SLEEP),
        HOUSE_MARAIS(null),
        UNDEFEATED(null),
        SOLITUDE(null),
        GOLDEN_ORDER(null),
        DARK_MOON(null),
        LIGHTLESS_VOID(null),
        STARSCOURGE(null),
        SERPENT_HUNTER(null);

        /**
         * Status this power builds up on hit; null for powers whose effect is handled elsewhere or
         * by a special case.
         */
        final StatusType status;

        Power(StatusType status) {
            this.status = status;
        }

        String key() {
            // Locale.ROOT keeps the lower-casing independent of the default locale, e.g. DARK_MOON
            // becomes innate_enhancement.er_animations.dark_moon.
            return "innate_enhancement.er_animations." + name().toLowerCase(Locale.ROOT);
        }
    }

    private LegendaryEnhancements() {
    }

    private static List<Power> pair(Power power) {
        return List.of(power, power);
    }

    private static boolean slow(ItemStack stack) {
        return CombatProperties.propertyStrength(stack) > 1f;
    }

    static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
        buildup(stack, InteractionHand.MAIN_HAND, add);
    }

    static void buildup(ItemStack stack, InteractionHand hand, BiConsumer<StatusType, Float> add) {
        List<Power> powers = slots(stack, hand);
        if (powers.isEmpty()) {
            return;
        }
        // Each status power reports 3, or 4 on a slow weapon, once per copy, so a DYNASTY pair
        // reports BLEEDING 3 twice.
        float amount = slow(stack) ? 4f : 3f;
        for (Power power : powers) {
            if (power.status != null) {
                add.accept(power.status, amount);
            } else if (power == Power.HOUSE_MARAIS) {
                for (StatusType status : new StatusType[] {
                        StatusType.BLEEDING, StatusType.FROSTBITE, StatusType.POISON, StatusType.FIRE
                }) {
                    add.accept(status, 1f);
                }
            }
        }
    }

    static double rally(ItemStack stack) {
        // Each UNDEFEATED copy gives 0.075, or 0.1 on a slow weapon, e.g. a MALENIA pair gives
        // 0.15 or 0.2.
        return Collections.frequency(slots(stack), Power.UNDEFEATED) * (slow(stack) ? 0.1 : 0.075);
    }

    public static float damage(ItemStack stack) {
        List<Power> powers = slots(stack);
        if (powers.isEmpty()) {
            // With no powers, such as CRUCIBLE or GREATSHOVEL, the unique power's own damage
            // applies, picked by whether the weapon is heavy.
            UniquePower unique = UniquePower.forStack(stack);
            return unique == null ? 0f : unique.weaponDamage(CombatProperties.heavy(stack));
        }
        float copies = Collections.frequency(powers, Power.SOLITUDE);
        // Each SOLITUDE copy adds 1, or 1.5 on a slow weapon, e.g. COLOSSUS gives 2 or 3.
        return slow(stack) && copies > 0f ? copies * 1.5f : copies;
    }

    static EnhancementProjectile.Kind projectileKind(Power power) {
        return switch (power) {
            case GOLDEN_ORDER -> EnhancementProjectile.Kind.HOLY;
            case DARK_MOON -> EnhancementProjectile.Kind.FROST;
            case LIGHTLESS_VOID -> EnhancementProjectile.Kind.MAGIC;
            case STARSCOURGE -> EnhancementProjectile.Kind.GRAVITY;
            default -> null;
        };
    }

    public static EnhancementProjectile.Kind projectileKind(ItemStack stack) {
        // The first projectile-bearing power in slot order wins, e.g. DARK_MOON slots give FROST.
        for (Power power : slots(stack)) {
            EnhancementProjectile.Kind kind = projectileKind(power);
            if (kind != null) {
                return kind;
            }
        }
        return null;
    }

    public static List<Power> slots(ItemStack stack) {
        WeaponRoster.Definition roster = WeaponRoster.get(stack.getItem());
        if (roster != null && roster.somber()) {
            // Roster power names must match Power constants exactly, since valueOf throws
            // IllegalArgumentException for any other name.
            return roster.powers().stream().map(Power::valueOf).toList();
        }
        UniquePower unique = UniquePower.forStack(stack);
        if (unique == null) {
            return List.of();
        }
        return switch (unique) {
            case SOLITUDE -> List.of(Power.SOLITUDE);
            case CRUCIBLE, GREATSHOVEL -> List.of();
            case MOONKNIGHT -> List.of(Power.NIGHT, Power.GIANT);
            case DARK_MOON -> List.of(Power.DARK_MOON, Power.NIGHT);
            case GOLDEN_ORDER, WAVE_OF_GOLD -> List.of(Power.GOLDEN_ORDER, Power.SOLITUDE);
            case BLASPHEMOUS -> List.of(Power.GIANT, Power.UNDEFEATED);
            case COLOSSUS -> pair(Power.SOLITUDE);
            case MALIKETH, BLACK_KNIFE -> pair(Power.DESTINED_DEATH);
            case METEORIC, DRAKE_LORD -> pair(Power.DRAGON_LORD);
            case RADAHN -> List.of(Power.STARSCOURGE, Power.SOLITUDE);
            case MAGMA_WYRM, IMPALER -> pair(Power.GIANT);
            case ROYAL, WOLF, DEATH_POKER -> pair(Power.NIGHT);
            case MORGOTT -> List.of(Power.BLOOD_LORD, Power.GIANT);
            case DYNASTY -> pair(Power.BLOOD_LORD);
            case MALENIA -> pair(Power.UNDEFEATED);
            case DESPAIR -> pair(Power.DESPAIR);
            case FRENZIED_FLAME -> pair(Power.LORD_OF_FRENZIED_FLAME);
            case NIGHT_AND_FLAME -> List.of(Power.NIGHT, Power.GIANT);
            case HOUSE_MARAIS -> List.of(Power.HOUSE_MARAIS);
            case ETERNAL_SLEEP -> pair(Power.ETERNAL_SLEEP);
            case LIGHTLESS_VOID -> List.of(Power.LIGHTLESS_VOID, Power.NIGHT);
        };
    }

    // The dancer's off-hand blade always carries two Giant powers.
    public static List<Power> slots(ItemStack stack, InteractionHand hand) {
        if (ReversibleWeapons.dancer(stack.getItem()) && hand == InteractionHand.OFF_HAND) {
            return pair(Power.GIANT);
        }
        return slots(stack);
    }

    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        boolean dancer = ReversibleWeapons.dancer(stack.getItem());
        if (dancer) {
            tooltip.add(Component.translatable("tooltip.er_animations.dancer.violet")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
        appendSlots(slots(stack), tooltip);
        if (dancer) {
            tooltip.add(Component.translatable("tooltip.er_animations.dancer.ember")
                    .withStyle(ChatFormatting.GOLD));
            appendSlots(slots(stack, InteractionHand.OFF_HAND), tooltip);
        }
    }

    private static void appendSlots(List<Power> powers, List<Component> tooltip) {
        // The LinkedHashSet drops repeats but keeps first-seen order, so each power prints once.
        for (Power power : new LinkedHashSet<Power>(powers)) {
            MutableComponent line = Component.translatable(power.key());
            int copies = Collections.frequency(powers, power);
            if (copies > 1) {
                // Only repeated powers show a count, e.g. a NIGHT pair prints one NIGHT line
                // followed by ×2.
                line.append(" " + '×' + copies);
            }
            tooltip.add(line.withStyle(ChatFormatting.GOLD));
        }
    }
}
