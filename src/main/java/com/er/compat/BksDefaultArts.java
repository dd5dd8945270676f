/*
 * Registers default weapon arts for this mod's items with an optional weapon-arts mod, entirely
 * through reflection on its DefaultArts class. register runs three stages, each in its own try, so
 * a missing API method skips only its own stage. The stages are per-item greataxe defaults, family
 * defaults for four straight swords, and roster defaults for every WeaponRoster definition plus
 * the skins of roster weapons. Failures are only logged, at debug level for the first two stages
 * and at warn level for the roster stage.
 */
package com.er.compat;

import com.er.ERAnimations;
import com.er.registry.ERItems;
import com.er.weapon.WeaponRoster;

import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Optional default-art registration with BK's Weapon Arts; guarded so an
 *  absent or older mod is a no-op, never a crash. */
public final class BksDefaultArts {
    private BksDefaultArts() {}

    private static void registerGreataxes() {
        try {
            // The one-argument Class.forName uses this class's loader and initialises DefaultArts.
            final Method one = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerOne", String.class, String.class);
            // Each base maps to one art, with crescent_moon_axe taking the default branch. Each of
            // the 16 suffixes, including the plain name, is registered separately, so 48 ids such
            // as er_animations:greataxe_fiery receive an art.
            for (final String base : new String[]{"crescent_moon_axe", "greataxe", "brick_hammer"}) {
                final String art = switch (base) {
                    case "greataxe" -> "bks_weapon_arts:ground_slam";
                    case "brick_hammer" -> "bks_weapon_arts:stomp";
                    default -> "bks_weapon_arts:spinning_slash";
                };
                for (final String suffix : new String[]{"", "_sharp", "_refined", "_raw",
                        "_fiery", "_frosty", "_bloody", "_poisonous", "_holy", "_dark", "_occult",
                        "_magic", "_glintstone", "_lightning", "_frenzy", "_velvet"}) {
                    one.invoke(null, "er_animations:" + base + suffix, art);
                }
            }
            // The greatshovel is registered once, with no suffix variants.
            one.invoke(null, "er_animations:greatshovel", "bks_weapon_arts:spinning_slash");
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            ERAnimations.LOGGER.debug("BK's Weapon Arts cannot register greataxe defaults ({}); using class defaults.", e.toString());
        }
    }

    /** Registers default arts for the greataxes, the straight-sword families and
     *  every roster weapon together with its skins. */
    public static void register() {
        // Greataxes fail on their own, so a missing registerOne does not stop the family and
        // roster stages.
        registerGreataxes();
        try {
            final Method method = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerFamily", String.class, String.class);
            method.invoke(null, "er_animations:broadsword", "bks_weapon_arts:stomp");
            method.invoke(null, "er_animations:long_sword", "bks_weapon_arts:impaling_thrust");
            method.invoke(null, "er_animations:lothric_knight_sword", "bks_weapon_arts:sacred_blade");
            method.invoke(null, "er_animations:greatsword_of_serpent_hunting", "bks_weapon_arts:colossus_slayer");
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            ERAnimations.LOGGER.debug("BK's Weapon Arts too old for per-item art registration ({}) — the straight swords use their class-default art instead.", e.toString());
        }
        try {
            final Method method = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerRosterDefault", String.class, String.class, boolean.class);
            // Roster ids get the er_animations namespace, and temporaryArt is passed as the
            // boolean third argument.
            for (final WeaponRoster.Definition definition : WeaponRoster.all()) {
                method.invoke(null, "er_animations:" + definition.runtimeId(),
                        definition.art(), definition.temporaryArt());
            }
            // Skins inherit their base weapon's art unless the roster lists them itself.
            for (final var entry : ERItems.SKINNED.entrySet()) {
                final WeaponRoster.Definition definition =
                        WeaponRoster.get(entry.getKey().get());
                // Skin groups whose base item has no roster definition are skipped.
                if (definition == null) continue;
                for (final DeferredHolder<Item, Item> blade : entry.getValue().values()) {
                    // A skin that has its own roster definition is left to that entry.
                    if (WeaponRoster.get(blade.get()) != null) continue;
                    // Skins are registered under their full registry id and inherit the base
                    // definition's art and temporary flag.
                    method.invoke(null, blade.getId().toString(), definition.art(), definition.temporaryArt());
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError e) {
            // An exception partway through leaves the registrations made before it in place.
            ERAnimations.LOGGER.warn("Weapon roster art defaults unavailable: {}", e.toString());
        }
    }
}
