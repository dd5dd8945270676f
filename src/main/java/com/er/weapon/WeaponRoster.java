/*
 * Holds a fixed list of weapon definitions, one per roster weapon, and answers lookups against it
 * by item. The list is built at class initialisation from two factory helpers: plain weapons,
 * which may name a default art, and somber weapons, which carry power names instead. A second
 * static field then indexes that list by runtime id into an unmodifiable map. Lookups by item
 * first resolve the item's registry key and accept only paths in the er_animations namespace, so
 * callers such as the unique and retired checks see the same definitions the list holds.
 */
package com.er.weapon;

import com.er.weapon.LegendaryEnhancements.Power;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * The selected weapon roster: one definition per weapon in ERItems.ALL_WEAPONS, keyed by its item
 * path in the er_animations namespace. ERItems.register refuses to register items when the two
 * differ.
 */
public final class WeaponRoster {
    /**
     * family is the weapon class (the assembly catalog id for assembled weapons). reach is the blade
     * length from the grip to the tip. A somber weapon takes no coatings, and its powers (names of
     * {@link LegendaryEnhancements.Power} constants) replace its unique power's enhancement table.
     * art is the default weapon art, null when the roster names none.
     */
    public record Definition(String family, String runtimeId, double reach, boolean somber,
                             List<String> powers, String art, boolean temporaryArt) {}

    /**
     * Tip distances of ColossalGreatsword's fixed reaches, so a weapon in its table keeps its tip.
     * GENERIC is the reach of every weapon that has no length of its own here.
     */
    private static final double GENERIC = -ColossalGreatsword.GENERIC.tipZ();
    /**
     * Each value negates the table's tipZ, so a tip lying at z = -2.5 becomes a positive reach of
     * 2.5. Six colossal greatswords use this diagonal length, troll_knights_colossal_sword among
     * them.
     */
    private static final double FULL_DIAGONAL = -ColossalGreatsword.FULL_DIAGONAL.tipZ();
    /**
     * Used by dismounter, bloodhounds_fang, greataxe and brick_hammer, which keep this tip even
     * though their families differ.
     */
    private static final double TACHI = -ColossalGreatsword.TACHI.tipZ();
    /**
     * Only hefty_scimitar uses the shorter tachi reach.
     */
    private static final double TACHI_SHORT = -ColossalGreatsword.TACHI_SHORT.tipZ();
    /**
     * Only malikeths_black_blade uses this reach.
     */
    private static final double LEGENDARY_FULL = -ColossalGreatsword.LEGENDARY_FULL.tipZ();
    /**
     * Only morgotts_cursed_sword uses this reach.
     */
    private static final double MORGOTT = -ColossalGreatsword.MORGOTT.tipZ();
    /**
     * Shared by both Radahn greatsword entries, so the plain and lord versions reach equally far.
     */
    private static final double RADAHN = -ColossalGreatsword.RADAHN.tipZ();
    /**
     * Only hand_of_malenia uses this reach.
     */
    private static final double MALENIA = -ColossalGreatsword.MALENIA.tipZ();
    /** Twice the short spear's assembled half length of 0.928078. */
    private static final double SHORT_SPEAR = 2 * 0.928078;

    /** In ERItems registration order. */
    private static final List<Definition> ALL = List.of(
            weapon("lordsworns_greatsword", "greatsword", GENERIC),
            weapon("knights_greatsword", "greatsword", GENERIC),
            weapon("banished_knights_greatsword", "banished_knight_greatsword", GENERIC),
            weapon("bastard_sword", "greatsword", GENERIC),
            weapon("claymore", "greatsword", GENERIC),
            weapon("flamberge", "greatsword", GENERIC),
            weapon("astora_colossal_greatsword", "colossal_greatsword", FULL_DIAGONAL),
            weapon("cathedral_knight_colossal_greatsword", "colossal_greatsword", FULL_DIAGONAL),
            weapon("lothric_knight_colossal_greatsword", "colossal_greatsword", FULL_DIAGONAL),
            somber("troll_knights_colossal_sword", "colossal_greatsword", FULL_DIAGONAL, Power.LIGHTLESS_VOID, Power.NIGHT),
            weapon("watchdogs_colossal_greatsword", "colossal_greatsword", FULL_DIAGONAL),
            weapon("zweihander", "colossal_greatsword", FULL_DIAGONAL),
            weapon("dismounter", "greatsword", TACHI),
            somber("bloodhounds_fang", "tachi", TACHI, Power.BLOOD_LORD, Power.BLOOD_LORD),
            weapon("hefty_scimitar", "tachi", TACHI_SHORT),
            weapon("uchigatana", "katana", GENERIC),
            weapon("long_sword", "sword", GENERIC, "bks_weapon_arts:impaling_thrust"),
            weapon("lothric_knight_sword", "sword", GENERIC, "bks_weapon_arts:sacred_blade"),
            weapon("greataxe", "greataxe", TACHI, "bks_weapon_arts:ground_slam"),
            weapon("brick_hammer", "greataxe", TACHI, "bks_weapon_arts:stomp"),
            somber("malikeths_black_blade", "colossal_greatsword", LEGENDARY_FULL, Power.DESTINED_DEATH, Power.DESTINED_DEATH),
            somber("morgotts_cursed_sword", "tachi", MORGOTT, Power.BLOOD_LORD, Power.GIANT),
            somber("deaths_poker", "greatsword", GENERIC, Power.NIGHT, Power.NIGHT),
            somber("hand_of_malenia", "katana", MALENIA, Power.UNDEFEATED, Power.UNDEFEATED),
            somber("dark_moon_greatsword", "greatsword", GENERIC, Power.DARK_MOON, Power.NIGHT),
            somber("golden_order_greatsword", "greatsword", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            somber("greatsword_of_solitude", "greatsword", GENERIC, Power.SOLITUDE),
            somber("ordoviss_greatsword", "greatsword", GENERIC),
            somber("blasphemous_blade", "greatsword", GENERIC, Power.GIANT, Power.UNDEFEATED),
            somber("moonknight_greatsword", "greatsword", GENERIC, Power.NIGHT, Power.GIANT),
            weapon("armaments_dagger", "dagger", GENERIC),
            weapon("armaments_rapier", "rapier", GENERIC),
            weapon("armaments_great_epee", "heavy_thrusting_sword", GENERIC),
            weapon("armaments_milady", "milady", GENERIC),
            weapon("armaments_great_katana", "great_katana", GENERIC),
            weapon("armaments_mace", "mace", GENERIC),
            weapon("armaments_giant_crusher", "colossal_weapon", GENERIC),
            weapon("short_spear", "spear", SHORT_SPEAR),
            weapon("iron_spear", "spear", GENERIC),
            somber("cross_naginata", "halberd", GENERIC, Power.SOLITUDE),
            weapon("pike", "greatspear", GENERIC),
            weapon("armaments_messmer_soldier_spear", "greatspear", GENERIC),
            weapon("guardians_swordspear", "swordspear", GENERIC),
            weapon("armaments_scythe", "reaper", GENERIC),
            somber("armaments_sword_of_night_and_flame", "sword", GENERIC, Power.NIGHT, Power.GIANT),
            somber("armaments_sword_of_night", "katana", GENERIC, Power.LIGHTLESS_VOID, Power.NIGHT),
            somber("regalia_of_eochaid", "sword", GENERIC, Power.HOUSE_MARAIS),
            somber("sword_of_light", "sword", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            somber("alabaster_lords_sword", "greatsword", GENERIC, Power.STARSCOURGE, Power.SOLITUDE),
            somber("sacred_relic_sword", "greatsword", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            somber("marais_executioners_sword", "greatsword", GENERIC, Power.HOUSE_MARAIS),
            weapon("leontiels_greatsword", "greatsword", GENERIC),
            somber("onyx_blade", "greatsword", GENERIC, Power.DESPAIR, Power.DESPAIR),
            somber("moonlight_greatsword", "greatsword", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            somber("firelink_greatsword", "greatsword", GENERIC, Power.GIANT, Power.GIANT),
            somber("godslayers_greatsword", "greatsword", GENERIC, Power.GIANT, Power.GIANT),
            somber("fire_knights_greatsword", "greatsword", GENERIC, Power.GIANT, Power.GIANT),
            weapon("estoc", "heavy_thrusting_sword", GENERIC),
            weapon("cleanrot_knights_sword", "rapier", GENERIC),
            somber("bloody_helice", "heavy_thrusting_sword", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            somber("dragon_kings_cragblade", "heavy_thrusting_sword", GENERIC, Power.DRAGON_LORD, Power.DRAGON_LORD),
            weapon("godskin_stitcher", "heavy_thrusting_sword", GENERIC),
            weapon("falchion", "curved_sword", GENERIC),
            somber("falx", "curved_sword", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            weapon("grossmesser", "curved_sword", GENERIC),
            weapon("scimitar", "curved_sword", GENERIC),
            somber("wing_of_astel", "curved_sword", GENERIC, Power.STARSCOURGE, Power.SOLITUDE),
            somber("star_lined_sword", "katana", GENERIC, Power.SOLITUDE),
            somber("rivers_of_blood", "katana", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            somber("dragon_hunters_great_katana", "great_katana", GENERIC, Power.DRAGON_LORD, Power.DRAGON_LORD),
            somber("rakshasas_great_katana", "great_katana", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            somber("ledas_sword", "milady", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            weapon("hand_axe", "axe", GENERIC),
            weapon("highland_axe", "axe", GENERIC),
            somber("icerind_hatchet", "axe", GENERIC, Power.NIGHT, Power.NIGHT),
            weapon("iron_cleaver", "iron_cleaver", GENERIC),
            weapon("earth_seeker", "greataxe", GENERIC),
            weapon("great_stars", "mace", GENERIC),
            weapon("large_club", "mace", GENERIC),
            somber("crystal_spear", "spear", GENERIC, Power.LIGHTLESS_VOID, Power.NIGHT),
            weapon("treespear", "greatspear", GENERIC),
            somber("mohgwyntms_sacred_spear", "greatspear", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            somber("spear_of_the_impaler", "greatspear", GENERIC, Power.GIANT, Power.GIANT),
            somber("vyketms_war_spear", "greatspear", GENERIC, Power.LORD_OF_FRENZIED_FLAME, Power.LORD_OF_FRENZIED_FLAME),
            weapon("banished_knights_halberd", "halberd", GENERIC),
            weapon("gargoyles_black_halberd", "halberd", GENERIC),
            weapon("glaive", "glaive", GENERIC),
            somber("golden_halberd", "halberd", GENERIC, Power.GOLDEN_ORDER, Power.SOLITUDE),
            weapon("nightrider_glaive", "glaive", GENERIC),
            somber("gundyrs_halberd", "halberd", GENERIC, Power.SOLITUDE),
            weapon("splitleaf_greatsword", "greatsword", GENERIC),
            somber("pontiff_knight_great_scythe", "reaper", GENERIC, Power.NIGHT, Power.NIGHT),
            weapon("hookclaws", "claw", GENERIC),
            weapon("iron_ball", "fist", GENERIC),
            weapon("handwraps", "hand_to_hand", GENERIC),
            weapon("pata", "pata", GENERIC),
            weapon("twinblade", "twinblade", GENERIC),
            weapon("perfumer_bottle_bleeding", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_frostbite", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_poison", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_fire", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_dark", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_lightning", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_madness", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_sleep", "perfumer_bottle", GENERIC),
            weapon("perfumer_bottle_death", "perfumer_bottle", GENERIC),
            weapon("falchion_reversed", "backhand_blade", GENERIC),
            somber("falx_reversed", "backhand_blade", GENERIC, Power.BLOOD_LORD, Power.BLOOD_LORD),
            weapon("grossmesser_reversed", "backhand_blade", GENERIC),
            weapon("scimitar_reversed", "backhand_blade", GENERIC),
            somber("wing_of_astel_reversed", "backhand_blade", GENERIC, Power.STARSCOURGE, Power.SOLITUDE),
            weapon("dancers_enchanted_swords", "curved_sword", GENERIC),
            weapon("dancers_enchanted_swords_reversed", "backhand_blade", GENERIC),
            weapon("inseparable_sword", "greatsword", GENERIC),
            weapon("twin_princes_greatsword", "greatsword", GENERIC),
            weapon("friedes_great_scythe", "reaper", GENERIC),
            weapon("eleonoras_poleblade", "glaive", GENERIC),
            somber("axe_of_godrick", "greataxe", GENERIC),
            somber("black_knife", "dagger", GENERIC),
            somber("bolt_of_gransax", "spear", GENERIC),
            weapon("broadsword", "sword", GENERIC, "bks_weapon_arts:stomp"),
            weapon("butchering_knife", "greataxe", GENERIC),
            somber("carian_knights_sword", "sword", GENERIC),
            weapon("crescent_moon_axe", "greataxe", GENERIC, "bks_weapon_arts:spinning_slash"),
            somber("death_knights_longhaft_axe", "greataxe", GENERIC),
            somber("death_knights_twin_axes", "axe", GENERIC),
            somber("eclipse_shotel", "curved_sword", GENERIC),
            somber("frozen_needle", "rapier", GENERIC),
            somber("gargoyles_blackblade", "greatsword", GENERIC),
            weapon("gargoyles_greatsword", "greatsword", GENERIC),
            weapon("greatsword", "greatsword", GENERIC),
            somber("radahns_greatsword", "tachi", RADAHN),
            somber("radahns_greatsword_lord", "tachi", RADAHN),
            weapon("iron_greatsword", "greatsword", GENERIC),
            somber("lazuli_glintstone_sword", "sword", GENERIC),
            somber("lorians_greatsword", "greatsword", GENERIC),
            somber("lothrics_holy_sword", "sword", GENERIC),
            somber("moonrithylls_knight_sword", "greatsword", GENERIC),
            weapon("nagakiba", "katana", GENERIC),
            somber("reduvia", "dagger", GENERIC),
            somber("royal_greatsword", "greatsword", GENERIC),
            weapon("armaments_spear", "spear", GENERIC),
            somber("velvet_sword_of_st_trina", "sword", GENERIC),
            somber("winged_scythe", "reaper", GENERIC),
            somber("eclipse_shotel_reversed", "backhand_blade", GENERIC),
            somber("ringed_knight_straight_sword", "sword", GENERIC));

    /**
     * Must stay below ALL. Static fields initialise in source order, so index() reads a finished
     * list here; placed above ALL it would iterate a null list and class loading would fail.
     */
    private static final Map<String, Definition> BY_ID = index();

    private WeaponRoster() {}

    /**
     * Entries without a default art pass null, which the Definition record keeps as "no art
     * named".
     */
    private static Definition weapon(String id, String family, double reach) {
        return weapon(id, family, reach, null);
    }

    /**
     * Every plain weapon is non-somber with an empty power list and temporaryArt false, so only
     * the art differs between the two plain factories.
     */
    private static Definition weapon(String id, String family, double reach, String art) {
        return new Definition(family, id, reach, false, List.of(), art, false);
    }

    /**
     * Somber weapons never name an art, and their art field is always null.
     */
    private static Definition somber(String id, String family, double reach, Power... powers) {
        // Power constants become their enum names in the given order, with repeats kept.
        // Power.BLOOD_LORD, Power.BLOOD_LORD yields a two-element list, and a call with no powers,
        // such as ordoviss_greatsword, yields an empty one.
        return new Definition(family, id, reach, true, Arrays.stream(powers).map(Power::name).toList(), null, false);
    }

    /**
     * Keys each definition by its runtimeId, which the factories set to the item path given as the
     * first argument.
     */
    private static Map<String, Definition> index() {
        Map<String, Definition> byId = new HashMap<>();
        // HashMap.put replaces an earlier entry on a repeated key, so if two entries shared a
        // runtimeId only the later one in ALL would be found by get.
        for (Definition definition : ALL) byId.put(definition.runtimeId(), definition);
        // Map.copyOf returns an unmodifiable map and rejects null keys or values. That holds here
        // because every runtimeId is a string literal and every definition is non-null.
        return Map.copyOf(byId);
    }

    /**
     * Returns the one immutable list built at class load, in registration order, so callers that
     * stream it, like the unique check, see entries in that order and cannot change them.
     */
    public static List<Definition> all() {
        return ALL;
    }

    /** The item's definition, or null when the item is not an er_animations roster weapon. */
    public static Definition get(Item item) {
        // Resolves the item to its registry key so that definitions are matched by registered
        // path, not by the item object.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // The namespace check keeps items from other namespaces out even when their path matches.
        // For example, er_animations:claymore finds the claymore definition, while another
        // namespace's claymore returns null, and a retired-skin check then treats its base as
        // gone.
        return id != null && "er_animations".equals(id.getNamespace()) ? BY_ID.get(id.getPath()) : null;
    }

    /** Whether the item uses Leontiel's own heavy attacks, so the assembly catalog selects none for it. */
    public static boolean usesLeontielHeavies(Item item) {
        // Goes through get, so an item outside the er_animations namespace or absent from the
        // roster returns false.
        Definition definition = get(item);
        // Compares the runtime id rather than the item object. Only the roster entry whose id is
        // leontiels_greatsword returns true; every other roster weapon, including other
        // greatswords, returns false.
        return definition != null && "leontiels_greatsword".equals(definition.runtimeId());
    }
}
