/*
 * Works out which elemental projectile a weapon stack fires and what fraction of damage it deals.
 * The stack's innate kind from LegendaryEnhancements, its ordinary enhancement levels and its
 * active coatings are combined into one result. compatible decides whether an ordinary projectile
 * enhancement may sit beside the innate kind. resolve returns the first Kind, in declaration
 * order, that has any source, or null if none does.
 */
package com.er.weapon;

import com.er.entity.SlashPalette;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

/**
 * damageFraction is the summed percent divided by 100; intrinsic is set when the stack has an
 * innate kind, and coating when a matching coating is active.
 */
public record EnhancementProjectile(Kind kind, float damageFraction, boolean intrinsic, boolean coating) {
    public enum Kind {
        HOLY(WeaponProperty.HOLY, SlashPalette.HOLY, 40, 1.5F),
        MAGIC(WeaponProperty.MAGIC, SlashPalette.GLINT, 40, 1.5F),
        GRAVITY(WeaponProperty.GRAVITY, SlashPalette.MAGIC, 20, 2.0F),
        FROST(null, SlashPalette.FROST, 40, 1.5F);

        final WeaponProperty ordinary;
        final SlashPalette palette;
        /**
         * Percent added per ordinary enhancement copy, and the whole coating bonus when the
         * coating is the only source.
         */
        final int percent;
        final float innateMultiplier;

        Kind(WeaponProperty ordinary, SlashPalette palette, int percent, float innateMultiplier) {
            this.ordinary = ordinary;
            this.palette = palette;
            this.percent = percent;
            this.innateMultiplier = innateMultiplier;
        }

        public WeaponProperty ordinary() {
            return ordinary;
        }

        public String wake() {
            return switch (this) {
                case HOLY -> "holy";
                case MAGIC -> "glintstone";
                case GRAVITY -> "magic";
                case FROST -> "frosty";
            };
        }
    }

    public static boolean compatible(ItemStack stack, WeaponProperty property) {
        // A null property, or one that is not a projectile enhancement, never conflicts.
        if (property == null || !WeaponEnhancements.projectile(property)) {
            return true;
        }
        Kind innate = LegendaryEnhancements.projectileKind(stack);
        // With an innate kind, only its own ordinary property fits; FROST has a null ordinary, so
        // an innate FROST rejects every projectile property.
        return innate == null || innate.ordinary == property;
    }

    public static EnhancementProjectile resolve(ItemStack stack, long gameTime) {
        if (stack.isEmpty()) {
            return null;
        }
        Kind innate = LegendaryEnhancements.projectileKind(stack);
        Set<WeaponCoatings.Kind> coatings = WeaponCoatings.kinds(stack, gameTime);

        for (Kind kind : Kind.values()) {
            // An innate kind restricts the loop to that kind, so resolve always returns it when
            // present.
            if (innate != null && innate != kind) {
                continue;
            }
            // FROST has no ordinary property, so it can only come from a coating or an innate
            // power.
            int copies = kind.ordinary == null ? 0 : WeaponEnhancements.level(stack, kind.ordinary);
            // Coatings are matched by palette, and GRAVITY counts only the GRAVITY coating, so a
            // coating sharing its MAGIC palette does not count toward the GRAVITY kind.
            boolean coating = coatings.stream().anyMatch(active -> active.projectile() == kind.palette
                    && (kind == Kind.GRAVITY) == (active == WeaponCoatings.Kind.GRAVITY));
            if (copies == 0 && !coating && innate == null) {
                continue;
            }

            float scale = CombatProperties.propertyStrength(stack);
            float percent = kind.percent * scale * copies;
            if (coating) {
                // A coating adds a flat 30 on top of other sources, but the full base percent when
                // alone, e.g. a MAGIC coating alone at scale 1 gives 40, so the fraction is 0.4,
                // while 2 copies plus the coating give 80 + 30 = 110, so 1.1.
                percent += (copies > 0 || innate != null ? 30 : kind.percent) * scale;
            }
            if (innate != null) {
                for (LegendaryEnhancements.Power slot : LegendaryEnhancements.slots(stack)) {
                    if (LegendaryEnhancements.projectileKind(slot) == kind) {
                        // Each matching innate slot adds floor(percent × innateMultiplier ×
                        // scale), e.g. HOLY at scale 1 adds floor(40 × 1.5) = 60 per slot.
                        percent += (float) Math.floor(kind.percent * kind.innateMultiplier * scale);
                    }
                }
            }
            return new EnhancementProjectile(kind, percent / 100F, innate != null, coating);
        }
        return null;
    }
}
