/*
 * Declares the mod's items as static holders in one DeferredRegister under the "er_animations"
 * namespace, with every registration running while the class is statically initialized. Each field
 * initializer calls a small helper that queues an item supplier and records the holder, either in
 * ALL_WEAPONS or, for elemental skins, in SKINNED and SKINNED_WEAPONS. Because initializers run
 * top to bottom, each collection must be declared above the first helper call that fills it, and
 * the skin-to-base index is built last from SKINNED. register(bus) then compares ALL_WEAPONS with
 * WeaponRoster and attaches the register to the bus only if the two agree. findSkin and baseOf
 * answer lookups between base weapons and their variants.
 */
package com.er.registry;

import com.er.item.ERShieldItem;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.item.PropertyGreatswordItem;
import com.er.item.SkinnedGreatswordItem;
import com.er.item.SkinnedKatanaItem;
import com.er.weapon.ElementalRoster;
import com.er.weapon.ReversibleWeapons;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponRoster;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only static state lives here; the private constructor below stops instantiation, and touching
 * any member runs every registration in this class.
 */
public class ERItems {

    // Create a Deferred Register to hold Items which will all be registered under the "er_animations" namespace
    			
		
		public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "er_animations");

		// ===== Weapons =====
    			public static final Tier GREATSWORD_TIER = new SimpleTier(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 4096, 9.0F, 9.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));
    			/**
    			 * The only differences from GREATSWORD_TIER are the durability (3072 instead of
    			 * 4096) and the damage bonus (7.0 instead of 9.0). Mining speed, enchantability 15
    			 * and the netherite repair ingredient are the same.
    			 */
    			public static final Tier KATANA_TIER = new SimpleTier(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 3072, 9.0F, 7.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

		// Weapons collected as they register; skins stay out of this list.
		public static final List<DeferredHolder<Item, Item>> ALL_WEAPONS = new ArrayList<>();

				/**
				 * These speeds are compile-time constants, so their values are fixed even though
				 * they sit among fields that are filled in during class initialization.
				 */
				private static final float GREATSWORD_ATTACK_SPEED = -3.0F;
				/**
				 * This speed is 0.1 slower than GREATSWORD_ATTACK_SPEED. It is the speed that
				 * colossalSkin and the colossal entries below pass on.
				 */
				private static final float COLOSSAL_ATTACK_SPEED = -3.1F;
				/**
				 * With the one-argument common, this weapon gets trait damage 0 and
				 * GREATSWORD_ATTACK_SPEED (-3.0F). ALL_WEAPONS is declared above, so the add
				 * inside common finds a list.
				 */
				public static final DeferredHolder<Item, Item> LORDSWORNS_GREATSWORD = common("lordsworns_greatsword");
		public static final DeferredHolder<Item, Item> KNIGHTS_GREATSWORD = common("knights_greatsword");
		public static final DeferredHolder<Item, Item> BANISHED_KNIGHTS_GREATSWORD = common("banished_knights_greatsword");
		/**
		 * Trait damage -1 with the default -3.0F speed.
		 */
		public static final DeferredHolder<Item, Item> BASTARD_SWORD = common("bastard_sword", -1);
		public static final DeferredHolder<Item, Item> CLAYMORE = common("claymore");
		public static final DeferredHolder<Item, Item> FLAMBERGE = common("flamberge", -1);
				/**
				 * The three-argument form lets a weapon with a non-zero trait damage also take the
				 * colossal speed of -3.1F.
				 */
				public static final DeferredHolder<Item, Item> ASTORA_COLOSSAL_GREATSWORD = common("astora_colossal_greatsword", -1, COLOSSAL_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD = common("cathedral_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD = common("lothric_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
				/**
				 * legendaryTyped takes a displayed damage. 12 - 10 gives trait damage 2, and the
				 * speed -3.1F is passed through unchanged.
				 */
				public static final DeferredHolder<Item, Item> TROLL_KNIGHTS_COLOSSAL_SWORD = legendaryTyped("troll_knights_colossal_sword", UniquePower.LIGHTLESS_VOID, 12, COLOSSAL_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> WATCHDOGS_COLOSSAL_GREATSWORD = common("watchdogs_colossal_greatsword", 1, COLOSSAL_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> ZWEIHANDER = common("zweihander", -1, COLOSSAL_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> DISMOUNTER = common("dismounter");
				/**
				 * The displayed damage 11 becomes trait damage 1, with speed -3.0F.
				 */
				public static final DeferredHolder<Item, Item> BLOODHOUNDS_FANG = legendaryTyped("bloodhounds_fang", UniquePower.DYNASTY, 11, GREATSWORD_ATTACK_SPEED);
				public static final DeferredHolder<Item, Item> HEFTY_SCIMITAR = common("hefty_scimitar", 1);
				/**
				 * The katana helper always uses KATANA_TIER, trait -1 and speed -2.4F. The
				 * argument only names the item.
				 */
				public static final DeferredHolder<Item, Item> UCHIGATANA = katana("uchigatana");
				/**
				 * This is the same KatanaItem as katana(), except that the trait damage is 0
				 * instead of -1.
				 */
				public static final DeferredHolder<Item, Item> LONG_SWORD = sword("long_sword");
		public static final DeferredHolder<Item, Item> LOTHRIC_KNIGHT_SWORD = sword("lothric_knight_sword");
		/**
		 * heavyWeapon is only a pass-through to common, so this is an ordinary
		 * PropertyGreatswordItem on GREATSWORD_TIER.
		 */
		public static final DeferredHolder<Item, Item> GREATAXE = heavyWeapon("greataxe", 0, GREATSWORD_ATTACK_SPEED);
		public static final DeferredHolder<Item, Item> BRICK_HAMMER = heavyWeapon("brick_hammer", 1, COLOSSAL_ATTACK_SPEED);
		/**
		 * The displayed damage 13 becomes trait damage 3.
		 */
		public static final DeferredHolder<Item, Item> MALIKETHS_BLACK_BLADE = legendaryTyped("malikeths_black_blade", UniquePower.MALIKETH, 13, COLOSSAL_ATTACK_SPEED);
		public static final DeferredHolder<Item, Item> MORGOTTS_CURSED_SWORD = legendaryTyped("morgotts_cursed_sword", UniquePower.MORGOTT, 9, GREATSWORD_ATTACK_SPEED);
		public static final DeferredHolder<Item, Item> DEATHS_POKER = legendaryTyped("deaths_poker", UniquePower.DEATH_POKER, 9, GREATSWORD_ATTACK_SPEED);
				/**
				 * The displayed damage 7 becomes trait damage 7 - 10 = -3. The speed is a raw
				 * offset here, not a displayed speed.
				 */
				public static final DeferredHolder<Item, Item> HAND_OF_MALENIA = legendaryTyped("hand_of_malenia", UniquePower.MALENIA, 7, -2.4F);


				/**
				 * legendary() uses the older scheme: trait damage 1 by default and
				 * GREATSWORD_ATTACK_SPEED, with no subtraction from a displayed value.
				 */
				public static final DeferredHolder<Item, Item> DARK_MOON_GREATSWORD = legendary("dark_moon_greatsword", UniquePower.DARK_MOON);
				public static final DeferredHolder<Item, Item> GOLDEN_ORDER_GREATSWORD = legendary("golden_order_greatsword", UniquePower.GOLDEN_ORDER);
				public static final DeferredHolder<Item, Item> GREATSWORD_OF_SOLITUDE = legendary("greatsword_of_solitude", UniquePower.SOLITUDE);
				public static final DeferredHolder<Item, Item> ORDOVISS_GREATSWORD = legendary("ordoviss_greatsword", UniquePower.CRUCIBLE);
				public static final DeferredHolder<Item, Item> BLASPHEMOUS_BLADE = legendary("blasphemous_blade", UniquePower.BLASPHEMOUS);
				/**
				 * The explicit trait damage -1 replaces legendary's default of 1.
				 */
				public static final DeferredHolder<Item, Item> MOONKNIGHT_GREATSWORD = legendary("moonknight_greatsword", UniquePower.MOONKNIGHT, -1);
				/**
				 * This is registered directly as a plain Item, so it never enters ALL_WEAPONS. The
				 * roster check in register() therefore ignores it.
				 */
				public static final DeferredHolder<Item, Item> MOONKNIGHT_SPECTRAL = ERItems.ITEMS.register("moonknight_greatsword_spectral",
						() -> new Item(new Item.Properties()));
				/**
				 * Like the spectral item above, this plain Item is registered outside ALL_WEAPONS
				 * and is not checked against the roster.
				 */
				public static final DeferredHolder<Item, Item> KATANA_SHEATH = ERItems.ITEMS.register("katana_sheath",
						() -> new Item(new Item.Properties()));

		// === Elemental skins ===============================================
		//
		// One skinned item per (base weapon, element) pair. skinBaseIndex maps
		// each skin back to its base weapon for baseOf.
		public static final Map<DeferredHolder<Item, Item>, java.util.Map<WeaponProperty, DeferredHolder<Item, Item>>> SKINNED = new java.util.HashMap<>();
		/**
		 * Holds every registered skin in registration order, apart from ALL_WEAPONS. A skin
		 * registered twice for the same base and property appears here twice, but only the later
		 * one stays in SKINNED.
		 */
		public static final List<DeferredHolder<Item, Item>> SKINNED_WEAPONS = new ArrayList<>();

		/**
		 * Uses trait damage 0 by default. The overloads below fill in the rest, ending in the
		 * three-argument form.
		 */
		private static DeferredHolder<Item, Item> common(String name) {
        return common(name, 0);
    }

		/**
		 * Uses the standard greatsword speed by default, so common(name, -1) registers with -1 and
		 * -3.0F.
		 */
		private static DeferredHolder<Item, Item> common(String name, int traitDamage) {
        return common(name, traitDamage, GREATSWORD_ATTACK_SPEED);
    }

		/**
		 * Runs the one registration that every PropertyGreatswordItem weapon goes through.
		 */
		private static DeferredHolder<Item, Item> common(String name, int traitDamage, float attackSpeed) {
        // The lambda is only run by the registry later, so GREATSWORD_TIER and the arguments are
        // read then, not at this call.
        DeferredHolder<Item, Item> obj = ITEMS.register(name, () -> new PropertyGreatswordItem(
                GREATSWORD_TIER, traitDamage, attackSpeed, new Item.Properties()));
        // Each holder is recorded here as soon as it is registered. register() then compares this
        // list, by id path, against the roster.
        ALL_WEAPONS.add(obj);
        return obj;
    }

		/**
		 * Uses trait damage 1 by default.
		 */
		private static DeferredHolder<Item, Item> legendary(String name, UniquePower power) {
        return legendary(name, power, 1);
    }

		/**
		 * Passes trait damage through as given and always uses GREATSWORD_ATTACK_SPEED. Use
		 * legendaryTyped instead when a different speed is needed.
		 */
		private static DeferredHolder<Item, Item> legendary(String name, UniquePower power, int traitDamage) {
        DeferredHolder<Item, Item> obj = ITEMS.register(name, () -> new LegendaryGreatswordItem(
                GREATSWORD_TIER, traitDamage, GREATSWORD_ATTACK_SPEED, new Item.Properties(), power));
        ALL_WEAPONS.add(obj);
        return obj;
    }

		/**
		 * Registers with a fixed trait damage of -1 and speed -2.4F on KATANA_TIER. katanaSkin
		 * uses the same figures for its skins.
		 */
		private static DeferredHolder<Item, Item> katana(String name) {
        DeferredHolder<Item, Item> obj = ITEMS.register(name, () -> new KatanaItem(
                KATANA_TIER, -1, -2.4F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

		/**
		 * This shares katana()'s tier and speed and differs only in trait damage, which is 0.
		 * swordSkin uses the same figures.
		 */
		private static DeferredHolder<Item, Item> sword(String name) {
        DeferredHolder<Item, Item> obj = ITEMS.register(name, () -> new KatanaItem(
                KATANA_TIER, 0, -2.4F, new Item.Properties()));
        ALL_WEAPONS.add(obj);
        return obj;
    }

		/**
		 * Registration, the item type and the ALL_WEAPONS entry are all identical to common(name,
		 * traitDamage, attackSpeed).
		 */
		private static DeferredHolder<Item, Item> heavyWeapon(String name, int traitDamage, float attackSpeed) {
        return common(name, traitDamage, attackSpeed);
    }

		/**
		 * Every skin registered here is filed under UCHIGATANA, whatever the id is. Its -1 trait
		 * damage and -2.4F speed match that base.
		 */
		private static void katanaSkin(WeaponProperty prop, String id) {
        // ElementalRoster.isUnique(id) chooses the rarity: EPIC for ids it reports as unique,
        // COMMON for all others.
        DeferredHolder<Item, Item> obj = ITEMS.register(id, () -> new SkinnedKatanaItem(
                KATANA_TIER, -1, -2.4F,
                new Item.Properties().rarity(ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));

        // SKINNED must already be assigned when this runs. Any field initializer that calls a skin
        // helper has to sit below SKINNED's declaration and above BASE_BY_SKIN_ID, or it will find
        // null or will be left out of the index.
        SKINNED.computeIfAbsent(UCHIGATANA, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

		/**
		 * Turns a displayed damage into the constructor's trait damage by subtracting 10, but
		 * takes the speed as a raw offset. For example, ("falx", 8, -2.4F) builds with 8 - 10 = -2
		 * and -2.4F. A null power is passed straight through, as several entries below do.
		 */
		private static DeferredHolder<Item, Item> legendaryTyped(String name, UniquePower power, int shownDamage, float speed) {
        DeferredHolder<Item, Item> item = ITEMS.register(name, () -> new LegendaryGreatswordItem(
            GREATSWORD_TIER, shownDamage - 10, speed, new Item.Properties(), power));
			ALL_WEAPONS.add(item);
			return item;
    }

		/**
		 * Unlike katanaSkin, the caller chooses the base here. The figures (trait 0, speed -2.4F)
		 * follow sword(), not katana().
		 */
		private static void swordSkin(DeferredHolder<Item, Item> base, WeaponProperty prop, String id) {
        DeferredHolder<Item, Item> obj = ITEMS.register(id, () -> new SkinnedKatanaItem(
            KATANA_TIER, 0, -2.4F,
            new Item.Properties().rarity(ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));
        // computeIfAbsent creates one EnumMap per base the first time a skin is added. A second
        // put for the same property replaces the earlier holder.
        SKINNED.computeIfAbsent(base, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

		/**
		 * Uses the standard greatsword speed by default.
		 */
		private static void skin(DeferredHolder<Item, Item> base, WeaponProperty prop, String id) {
        skin(base, prop, id, GREATSWORD_ATTACK_SPEED);
    }

		/**
		 * Uses the colossal speed. This is the only difference from skin(base, prop, id).
		 */
		private static void colossalSkin(DeferredHolder<Item, Item> base, WeaponProperty prop, String id) {
        skin(base, prop, id, COLOSSAL_ATTACK_SPEED);
    }

		/**
		 * Registers a SkinnedGreatswordItem with trait damage 0 and files it under the given base.
		 */
		private static void skin(DeferredHolder<Item, Item> base, WeaponProperty prop, String id, float attackSpeed) {
        DeferredHolder<Item, Item> obj = ITEMS.register(id, () -> new SkinnedGreatswordItem(
                GREATSWORD_TIER, 0, attackSpeed,
                new Item.Properties().rarity(ElementalRoster.isUnique(id) ? Rarity.EPIC : Rarity.COMMON), prop));

        // This entry is what both findSkin and the later skin-to-base index read.
        SKINNED.computeIfAbsent(base, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

		/**
		 * Looks for the skin of a resolved base item rather than a holder. It does this by
		 * scanning SKINNED and resolving each key until one is the same object as base.
		 */
		public static Item findSkin(Item base, WeaponProperty prop) {
        for (Map.Entry<DeferredHolder<Item, Item>, java.util.Map<WeaponProperty, DeferredHolder<Item, Item>>> entry : SKINNED.entrySet()) {
            // Identity comparison works here because each registered item is a single instance.
            if (entry.getKey().get() == base) {
                DeferredHolder<Item, Item> obj = entry.getValue().get(prop);
                // Returns at the first matching base. It gives null when that base has no skin for
                // prop, and the loop gives null when the base has none at all.
                return obj == null ? null : obj.get();
            }
        }
        return null;
    }

		/**
		 * Resolves a variant item back to its base. Reversed-grip pairs are checked first, then
		 * elemental skins, and the result is null for anything else, including null.
		 */
		public static Item baseOf(Item item) {
        // This runs before the null check below, so a null item also reaches
        // ReversibleWeapons.baseOf first.
        Item gripBase = ReversibleWeapons.baseOf(item);
        // A reversed-grip answer wins, so an item known to both lookups never reaches the skin
        // index.
        if (gripBase != null) {
            return gripBase;
        }
        if (item == null) {
            return null;
        }
        // Skins are matched by registry id, not by object. For example, a skin registered with
        // skin(base, prop, id) maps to id, and base is read back from the stored holder.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
				// The null guard on id keeps a missing key out of the map lookup. An id that is
				// not a skin gives null.
				Supplier<Item> base = id == null ? null : BASE_BY_SKIN_ID.get(id);
				// The stored value is the base's holder, used as a Supplier, so it is resolved
				// only now, after registration.
				return base == null ? null : base.get();
		}

		/** Shield registrations; shields are disabled, so shield() registers nothing. */
		public static final List<DeferredHolder<Item, Item>> SHIELDS = new ArrayList<>();
		/**
		 * shield() below never looks at this flag. It returns null on its own.
		 */
		public static final boolean SHIELDS_ENABLED = false;

		/**
		 * These durabilities are passed to shield() and reach the item only through
		 * createShieldItem.
		 */
		private static final int WOOD_SHIELD = 336, COPPER_SHIELD = 480, IRON_SHIELD = 640,
				BLACKSTEEL_SHIELD = 960, STONE_SHIELD = 800;

		/**
		 * shield() returns null, so this field and every other shield field below is null. Any
		 * code reading them must check for null first.
		 */
		public static final DeferredHolder<Item, Item> WOOD_LIGHT_SHIELD = shield("wood_light_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
		public static final DeferredHolder<Item, Item> WOOD_MEDIUM_SHIELD = shield("wood_medium_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
		public static final DeferredHolder<Item, Item> WOOD_GREAT_SHIELD = shield("wood_great_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
		public static final DeferredHolder<Item, Item> WOOD_COLOSSAL_SHIELD = shield("wood_colossal_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
		public static final DeferredHolder<Item, Item> IRON_LIGHT_SHIELD = shield("iron_light_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> IRON_MEDIUM_SHIELD = shield("iron_medium_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> IRON_GREAT_SHIELD = shield("iron_great_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> IRON_COLOSSAL_SHIELD = shield("iron_colossal_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> COPPER_LIGHT_SHIELD = shield("copper_light_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
		public static final DeferredHolder<Item, Item> COPPER_MEDIUM_SHIELD = shield("copper_medium_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
		public static final DeferredHolder<Item, Item> COPPER_GREAT_SHIELD = shield("copper_great_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
		public static final DeferredHolder<Item, Item> COPPER_COLOSSAL_SHIELD = shield("copper_colossal_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
		public static final DeferredHolder<Item, Item> BLACKSTEEL_LIGHT_SHIELD = shield("blacksteel_light_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
		public static final DeferredHolder<Item, Item> BLACKSTEEL_MEDIUM_SHIELD = shield("blacksteel_medium_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
		public static final DeferredHolder<Item, Item> BLACKSTEEL_GREAT_SHIELD = shield("blacksteel_great_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
		public static final DeferredHolder<Item, Item> BLACKSTEEL_COLOSSAL_SHIELD = shield("blacksteel_colossal_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
		/**
		 * The heater and tower shields use the iron durability and repair item, even though they
		 * are not named iron.
		 */
		public static final DeferredHolder<Item, Item> BLUE_CREST_HEATER_SHIELD = shield("blue_crest_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> RED_CREST_HEATER_SHIELD = shield("red_crest_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> EAGLE_HEATER_SHIELD = shield("eagle_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		public static final DeferredHolder<Item, Item> SWORD_TOWER_SHIELD = shield("sword_tower_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
		/**
		 * The fingerprint shield is the only one to use STONE_SHIELD (800) and plain stone as its
		 * repair item.
		 */
		public static final DeferredHolder<Item, Item> FINGERPRINT_STONE_SHIELD = shield("fingerprint_stone_shield", STONE_SHIELD, () -> Items.STONE);

		/**
		 * Registers nothing and adds nothing to SHIELDS, whatever the arguments are.
		 */
		private static DeferredHolder<Item, Item> shield(String id, int durability, Supplier<Item> repair) {
				return null;
		}

		/**
		 * The private constructor stops instantiation, so the class is only used through its
		 * static members.
		 */
		private ERItems() {}

		/** The skin -> base index, built once from the skin registrations. */
		private static Map<ResourceLocation, Supplier<Item>> skinBaseIndex() {
				// Collects skin id to base holder pairs. Each skin id appears once because
				// registry ids are unique.
				Map<ResourceLocation, Supplier<Item>> result = new HashMap<>();
				// Reads SKINNED as it stands at the moment this runs. It runs only once, from
				// BASE_BY_SKIN_ID's initializer.
				for (Map.Entry<DeferredHolder<Item, Item>, java.util.Map<WeaponProperty, DeferredHolder<Item, Item>>>
								entry : SKINNED.entrySet())
						for (DeferredHolder<Item, Item> skin : entry.getValue().values())
								result.put(skin.getId(), entry.getKey());
				// Map.copyOf returns an unmodifiable snapshot. Skins added to SKINNED after class
				// initialization would reach findSkin but never baseOf.
				return java.util.Map.copyOf(result);
		}

		// Builds a shield item; not reached while shield() registers nothing.
		private static Item createShieldItem(int durability, Supplier<?> repair) {
				// The repair supplier is read only when the ingredient is needed, and its result
				// is cast to ItemLike. A supplier of any other type fails with ClassCastException
				// at that point.
				return new ERShieldItem(new Item.Properties().durability(durability),
								() -> Ingredient.of((ItemLike) repair.get()));
		}

		/**
		 * Registers a roster weapon from its displayed damage and attack speed.
		 */
		private static DeferredHolder<Item, Item> assembledWeapon(String name, int shownDamage, float shownSpeed) {
				// Both values are displayed figures converted by fixed offsets. armaments_dagger
				// (7, 2.0F) is built with 7 - 10 = -3 and 2.0 - 4.0 = -2.0F.
				// armaments_giant_crusher (12, 0.85F) is built with 2 and -3.15F.
				DeferredHolder<Item, Item> holder = ITEMS.register(name, () -> new PropertyGreatswordItem(
								GREATSWORD_TIER, shownDamage - 10, shownSpeed - 4.0F, new Item.Properties()));
				// Roster weapons enter ALL_WEAPONS like every other weapon helper's output, so the
				// check in register() covers them.
				ALL_WEAPONS.add(holder);
				return holder;
		}

		/**
		 * Builds a PerfumerBottleItem tied to one WeaponProperty. Bottles count as weapons for the
		 * roster check.
		 */
		private static DeferredHolder<Item, Item> perfume(String name, WeaponProperty property) {
				DeferredHolder<Item, Item> holder = ITEMS.register(name,
								() -> new PerfumerBottleItem(GREATSWORD_TIER, new Item.Properties(), property));
				ALL_WEAPONS.add(holder);
				return holder;
		}

		/** Katana counterpart of assembledWeapon. */
		private static DeferredHolder<Item, Item> rosterKatana(String name, int shownDamage, float shownSpeed) {
				// The damage offset is 8, not 10. This is 2 lower, matching KATANA_TIER's damage
				// bonus, which is 2 below GREATSWORD_TIER's. The speed offset is the same 4.0F.
				DeferredHolder<Item, Item> holder = ITEMS.register(name,
								() -> new KatanaItem(KATANA_TIER, shownDamage - 8, shownSpeed - 4.0F,
												new Item.Properties()));
				// Recorded like the other weapon helpers, so an id registered here must also be a
				// roster runtime id.
				ALL_WEAPONS.add(holder);
				return holder;
		}

		// Entries from the selected roster.
		public static final DeferredHolder<Item, Item> ARMAMENTS_DAGGER = assembledWeapon("armaments_dagger", 7, 2.0F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_RAPIER = assembledWeapon("armaments_rapier", 7, 1.8F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_GREAT_EPEE = assembledWeapon("armaments_great_epee", 9, 1.2F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_MILADY = assembledWeapon("armaments_milady", 9, 1.2F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_GREAT_KATANA = assembledWeapon("armaments_great_katana", 10, 1.0F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_MACE = assembledWeapon("armaments_mace", 10, 1.2F);
		/**
		 * A displayed speed of 0.85F becomes 0.85 - 4.0 = -3.15F, which is slower than both named
		 * speed constants.
		 */
		public static final DeferredHolder<Item, Item> ARMAMENTS_GIANT_CRUSHER = assembledWeapon("armaments_giant_crusher", 12, 0.85F);
		public static final DeferredHolder<Item, Item> SHORT_SPEAR = assembledWeapon("short_spear", 8, 1.6F);
		public static final DeferredHolder<Item, Item> IRON_SPEAR = assembledWeapon("iron_spear", 8, 1.6F);
		/**
		 * This legendary is listed among displayed-speed entries but takes a raw speed. -2.4F
		 * equals the offset that a displayed 1.6F produces in assembledWeapon.
		 */
		public static final DeferredHolder<Item, Item> CROSS_NAGINATA = legendaryTyped("cross_naginata", UniquePower.SOLITUDE, 9, -2.4F);
		public static final DeferredHolder<Item, Item> PIKE = assembledWeapon("pike", 8, 1.6F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_MESSMER_SOLDIER_SPEAR = assembledWeapon("armaments_messmer_soldier_spear", 11, 1.0F);
		public static final DeferredHolder<Item, Item> GUARDIANS_SWORDSPEAR = assembledWeapon("guardians_swordspear", 11, 1.0F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_SCYTHE = assembledWeapon("armaments_scythe", 12, 1.0F);
		/**
		 * The displayed damage 8 becomes trait damage -2, with speed -2.4F.
		 */
		public static final DeferredHolder<Item, Item> ARMAMENTS_SWORD_OF_NIGHT_AND_FLAME = legendaryTyped("armaments_sword_of_night_and_flame", UniquePower.NIGHT_AND_FLAME, 8, -2.4F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_SWORD_OF_NIGHT = legendaryTyped("armaments_sword_of_night", UniquePower.LIGHTLESS_VOID, 8, -2.4F);
		/**
		 * This reuses the holder registered earlier, so nothing new is registered and ALL_WEAPONS
		 * gets no second entry.
		 */
		public static final DeferredHolder<Item, Item> ARMAMENTS_BANISHED_KNIGHT_GREATSWORD = BANISHED_KNIGHTS_GREATSWORD;
		public static final DeferredHolder<Item, Item> REGALIA_OF_EOCHAID = legendaryTyped("regalia_of_eochaid", UniquePower.HOUSE_MARAIS, 8, -2.4F);
		public static final DeferredHolder<Item, Item> SWORD_OF_LIGHT = legendaryTyped("sword_of_light", UniquePower.GOLDEN_ORDER, 8, -2.4F);
		/**
		 * A raw -3.0F matches assembledWeapon's result for a displayed speed of 1.0F.
		 */
		public static final DeferredHolder<Item, Item> ALABASTER_LORDS_SWORD = legendaryTyped("alabaster_lords_sword", UniquePower.RADAHN, 10, -3.0F);
		public static final DeferredHolder<Item, Item> SACRED_RELIC_SWORD = legendaryTyped("sacred_relic_sword", UniquePower.GOLDEN_ORDER, 10, -3.0F);
		public static final DeferredHolder<Item, Item> MARAIS_EXECUTIONERS_SWORD = legendaryTyped("marais_executioners_sword", UniquePower.HOUSE_MARAIS, 10, -3.0F);
		public static final DeferredHolder<Item, Item> LEONTIELS_GREATSWORD = assembledWeapon("leontiels_greatsword", 11, 1.0F);
		public static final DeferredHolder<Item, Item> ONYX_BLADE = legendaryTyped("onyx_blade", UniquePower.DESPAIR, 10, -3.0F);
		public static final DeferredHolder<Item, Item> MOONLIGHT_GREATSWORD = legendaryTyped("moonlight_greatsword", UniquePower.GOLDEN_ORDER, 10, -3.0F);
		public static final DeferredHolder<Item, Item> FIRELINK_GREATSWORD = legendaryTyped("firelink_greatsword", UniquePower.MAGMA_WYRM, 10, -3.0F);
		/**
		 * A raw -3.1F matches COLOSSAL_ATTACK_SPEED's value without referring to the constant.
		 */
		public static final DeferredHolder<Item, Item> GODSLAYERS_GREATSWORD = legendaryTyped("godslayers_greatsword", UniquePower.MAGMA_WYRM, 12, -3.1F);
		public static final DeferredHolder<Item, Item> FIRE_KNIGHTS_GREATSWORD = legendaryTyped("fire_knights_greatsword", UniquePower.MAGMA_WYRM, 12, -3.1F);
		public static final DeferredHolder<Item, Item> ESTOC = assembledWeapon("estoc", 7, 1.8F);
		public static final DeferredHolder<Item, Item> CLEANROT_KNIGHTS_SWORD = assembledWeapon("cleanrot_knights_sword", 7, 1.8F);
		/**
		 * The raw speed -2.8F corresponds to a displayed 1.2F.
		 */
		public static final DeferredHolder<Item, Item> BLOODY_HELICE = legendaryTyped("bloody_helice", UniquePower.DYNASTY, 9, -2.8F);
		public static final DeferredHolder<Item, Item> DRAGON_KINGS_CRAGBLADE = legendaryTyped("dragon_kings_cragblade", UniquePower.DRAKE_LORD, 9, -2.8F);
		public static final DeferredHolder<Item, Item> GODSKIN_STITCHER = assembledWeapon("godskin_stitcher", 9, 1.2F);
		public static final DeferredHolder<Item, Item> FALCHION = assembledWeapon("falchion", 8, 1.6F);
		public static final DeferredHolder<Item, Item> FALX = legendaryTyped("falx", UniquePower.DYNASTY, 8, -2.4F);
		public static final DeferredHolder<Item, Item> GROSSMESSER = assembledWeapon("grossmesser", 8, 1.6F);
		public static final DeferredHolder<Item, Item> SCIMITAR = assembledWeapon("scimitar", 8, 1.6F);
		public static final DeferredHolder<Item, Item> WING_OF_ASTEL = legendaryTyped("wing_of_astel", UniquePower.RADAHN, 8, -2.4F);
		public static final DeferredHolder<Item, Item> STAR_LINED_SWORD = legendaryTyped("star_lined_sword", UniquePower.SOLITUDE, 8, -2.4F);
		public static final DeferredHolder<Item, Item> RIVERS_OF_BLOOD = legendaryTyped("rivers_of_blood", UniquePower.DYNASTY, 8, -2.4F);
		public static final DeferredHolder<Item, Item> DRAGON_HUNTERS_GREAT_KATANA = legendaryTyped("dragon_hunters_great_katana", UniquePower.DRAKE_LORD, 10, -3.0F);
		public static final DeferredHolder<Item, Item> RAKSHASAS_GREAT_KATANA = legendaryTyped("rakshasas_great_katana", UniquePower.DYNASTY, 10, -3.0F);
		public static final DeferredHolder<Item, Item> LEDAS_SWORD = legendaryTyped("ledas_sword", UniquePower.GOLDEN_ORDER, 9, -2.8F);
		public static final DeferredHolder<Item, Item> HAND_AXE = assembledWeapon("hand_axe", 10, 1.2F);
		public static final DeferredHolder<Item, Item> HIGHLAND_AXE = assembledWeapon("highland_axe", 10, 1.2F);
		public static final DeferredHolder<Item, Item> ICERIND_HATCHET = legendaryTyped("icerind_hatchet", UniquePower.ROYAL, 10, -2.8F);
		public static final DeferredHolder<Item, Item> IRON_CLEAVER = assembledWeapon("iron_cleaver", 10, 1.2F);
		public static final DeferredHolder<Item, Item> EARTH_SEEKER = assembledWeapon("earth_seeker", 11, 1.0F);
		/**
		 * Uses the same displayed figures as armaments_giant_crusher, so it ends up with the same
		 * trait damage of 2 and speed of -3.15F.
		 */
		public static final DeferredHolder<Item, Item> GREAT_STARS = assembledWeapon("great_stars", 12, 0.85F);
		public static final DeferredHolder<Item, Item> LARGE_CLUB = assembledWeapon("large_club", 12, 0.85F);
		public static final DeferredHolder<Item, Item> CRYSTAL_SPEAR = legendaryTyped("crystal_spear", UniquePower.LIGHTLESS_VOID, 9, -2.4F);
		public static final DeferredHolder<Item, Item> TREESPEAR = assembledWeapon("treespear", 11, 1.0F);
		public static final DeferredHolder<Item, Item> MOHGWYNTMS_SACRED_SPEAR = legendaryTyped("mohgwyntms_sacred_spear", UniquePower.DYNASTY, 11, -3.0F);
		public static final DeferredHolder<Item, Item> SPEAR_OF_THE_IMPALER = legendaryTyped("spear_of_the_impaler", UniquePower.MAGMA_WYRM, 11, -3.0F);
		public static final DeferredHolder<Item, Item> VYKETMS_WAR_SPEAR = legendaryTyped("vyketms_war_spear", UniquePower.FRENZIED_FLAME, 11, -3.0F);
		public static final DeferredHolder<Item, Item> BANISHED_KNIGHTS_HALBERD = assembledWeapon("banished_knights_halberd", 11, 1.0F);
		public static final DeferredHolder<Item, Item> GARGOYLES_BLACK_HALBERD = assembledWeapon("gargoyles_black_halberd", 11, 1.0F);
		public static final DeferredHolder<Item, Item> GLAIVE = assembledWeapon("glaive", 11, 1.0F);
		public static final DeferredHolder<Item, Item> GOLDEN_HALBERD = legendaryTyped("golden_halberd", UniquePower.GOLDEN_ORDER, 11, -3.0F);
		public static final DeferredHolder<Item, Item> NIGHTRIDER_GLAIVE = assembledWeapon("nightrider_glaive", 11, 1.0F);
		public static final DeferredHolder<Item, Item> GUNDYRS_HALBERD = legendaryTyped("gundyrs_halberd", UniquePower.SOLITUDE, 11, -3.0F);
		public static final DeferredHolder<Item, Item> SPLITLEAF_GREATSWORD = assembledWeapon("splitleaf_greatsword", 11, 1.0F);
		public static final DeferredHolder<Item, Item> PONTIFF_KNIGHT_GREAT_SCYTHE = legendaryTyped("pontiff_knight_great_scythe", UniquePower.ROYAL, 12, -3.0F);
		/**
		 * The displayed damage 6 becomes trait damage -4, the lowest value produced in this class.
		 */
		public static final DeferredHolder<Item, Item> HOOKCLAWS = assembledWeapon("hookclaws", 6, 1.8F);
		public static final DeferredHolder<Item, Item> IRON_BALL = assembledWeapon("iron_ball", 6, 1.8F);
		public static final DeferredHolder<Item, Item> HANDWRAPS = assembledWeapon("handwraps", 6, 1.8F);
		public static final DeferredHolder<Item, Item> PATA = assembledWeapon("pata", 6, 1.8F);
		public static final DeferredHolder<Item, Item> TWINBLADE = assembledWeapon("twinblade", 8, 1.6F);
		/**
		 * Each bottle's property is fixed at registration. Since bottles go into ALL_WEAPONS, the
		 * roster must list these ids.
		 */
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_BLEEDING = perfume("perfumer_bottle_bleeding", WeaponProperty.BLOODY);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_FROSTBITE = perfume("perfumer_bottle_frostbite", WeaponProperty.FROSTY);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_POISON = perfume("perfumer_bottle_poison", WeaponProperty.POISONOUS);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_FIRE = perfume("perfumer_bottle_fire", WeaponProperty.FIERY);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_DARK = perfume("perfumer_bottle_dark", WeaponProperty.DARK);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_LIGHTNING = perfume("perfumer_bottle_lightning", WeaponProperty.LIGHTNING);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_MADNESS = perfume("perfumer_bottle_madness", WeaponProperty.FRENZY);
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_SLEEP = perfume("perfumer_bottle_sleep", WeaponProperty.VELVET);
		/**
		 * The nine bottles each use a different WeaponProperty.
		 */
		public static final DeferredHolder<Item, Item> PERFUMER_BOTTLE_DEATH = perfume("perfumer_bottle_death", WeaponProperty.DESTINED_DEATH);

		// Reversed-grip variants and further roster weapons.
		public static final DeferredHolder<Item, Item> FALCHION_REVERSED = assembledWeapon("falchion_reversed", 8, 1.6F);
		/**
		 * This mirrors falx: same power and same figures (8 becomes -2, speed -2.4F).
		 */
		public static final DeferredHolder<Item, Item> FALX_REVERSED = legendaryTyped("falx_reversed", UniquePower.DYNASTY, 8, -2.4F);
		public static final DeferredHolder<Item, Item> GROSSMESSER_REVERSED = assembledWeapon("grossmesser_reversed", 8, 1.6F);
		public static final DeferredHolder<Item, Item> SCIMITAR_REVERSED = assembledWeapon("scimitar_reversed", 8, 1.6F);
		public static final DeferredHolder<Item, Item> WING_OF_ASTEL_REVERSED = legendaryTyped("wing_of_astel_reversed", UniquePower.RADAHN, 8, -2.4F);
		public static final DeferredHolder<Item, Item> DANCERS_ENCHANTED_SWORDS = assembledWeapon("dancers_enchanted_swords", 8, 1.6F);
		public static final DeferredHolder<Item, Item> DANCERS_ENCHANTED_SWORDS_REVERSED = assembledWeapon("dancers_enchanted_swords_reversed", 8, 1.6F);
		public static final DeferredHolder<Item, Item> INSEPARABLE_SWORD = assembledWeapon("inseparable_sword", 10, 1.0F);
		public static final DeferredHolder<Item, Item> TWIN_PRINCES_GREATSWORD = assembledWeapon("twin_princes_greatsword", 10, 1.0F);
		public static final DeferredHolder<Item, Item> FRIEDES_GREAT_SCYTHE = assembledWeapon("friedes_great_scythe", 12, 1.0F);
		public static final DeferredHolder<Item, Item> ELEONORAS_POLEBLADE = assembledWeapon("eleonoras_poleblade", 8, 1.6F);
		/**
		 * The power is null and is passed unchanged into LegendaryGreatswordItem. The entries that
		 * follow with null work the same way.
		 */
		public static final DeferredHolder<Item, Item> AXE_OF_GODRICK = legendaryTyped("axe_of_godrick", null, 11, -3.0F);
		public static final DeferredHolder<Item, Item> BLACK_KNIFE = legendaryTyped("black_knife", null, 7, -2.0F);
		public static final DeferredHolder<Item, Item> BOLT_OF_GRANSAX = legendaryTyped("bolt_of_gransax", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> BROADSWORD = assembledWeapon("broadsword", 8, 1.6F);
		public static final DeferredHolder<Item, Item> BUTCHERING_KNIFE = assembledWeapon("butchering_knife", 11, 1.0F);
		public static final DeferredHolder<Item, Item> CARIAN_KNIGHTS_SWORD = legendaryTyped("carian_knights_sword", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> CRESCENT_MOON_AXE = assembledWeapon("crescent_moon_axe", 11, 1.0F);
		public static final DeferredHolder<Item, Item> DEATH_KNIGHTS_LONGHAFT_AXE = legendaryTyped("death_knights_longhaft_axe", null, 11, -3.0F);
		public static final DeferredHolder<Item, Item> DEATH_KNIGHTS_TWIN_AXES = legendaryTyped("death_knights_twin_axes", null, 10, -2.8F);
		public static final DeferredHolder<Item, Item> ECLIPSE_SHOTEL = legendaryTyped("eclipse_shotel", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> FROZEN_NEEDLE = legendaryTyped("frozen_needle", null, 7, -2.2F);
		public static final DeferredHolder<Item, Item> GARGOYLES_BLACKBLADE = legendaryTyped("gargoyles_blackblade", null, 10, -3.0F);
		public static final DeferredHolder<Item, Item> GARGOYLES_GREATSWORD = assembledWeapon("gargoyles_greatsword", 10, 1.0F);
		/**
		 * The displayed 0.9F becomes -3.1F, the same speed as the colossal entries that pass it
		 * directly.
		 */
		public static final DeferredHolder<Item, Item> GREATSWORD = assembledWeapon("greatsword", 12, 0.9F);
		public static final DeferredHolder<Item, Item> RADAHNS_GREATSWORD = legendaryTyped("radahns_greatsword", null, 12, -3.1F);
		public static final DeferredHolder<Item, Item> RADAHNS_GREATSWORD_LORD = legendaryTyped("radahns_greatsword_lord", null, 12, -3.1F);
		public static final DeferredHolder<Item, Item> IRON_GREATSWORD = assembledWeapon("iron_greatsword", 10, 1.0F);
		public static final DeferredHolder<Item, Item> LAZULI_GLINTSTONE_SWORD = legendaryTyped("lazuli_glintstone_sword", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> LORIANS_GREATSWORD = legendaryTyped("lorians_greatsword", null, 12, -3.1F);
		public static final DeferredHolder<Item, Item> LOTHRICS_HOLY_SWORD = legendaryTyped("lothrics_holy_sword", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> MOONRITHYLLS_KNIGHT_SWORD = legendaryTyped("moonrithylls_knight_sword", null, 12, -3.1F);
		public static final DeferredHolder<Item, Item> NAGAKIBA = assembledWeapon("nagakiba", 8, 1.6F);
		/**
		 * A raw -2.0F matches the dagger's displayed 2.0F after assembledWeapon's conversion.
		 */
		public static final DeferredHolder<Item, Item> REDUVIA = legendaryTyped("reduvia", null, 7, -2.0F);
		public static final DeferredHolder<Item, Item> ROYAL_GREATSWORD = legendaryTyped("royal_greatsword", null, 12, -3.1F);
		public static final DeferredHolder<Item, Item> ARMAMENTS_SPEAR = assembledWeapon("armaments_spear", 8, 1.6F);
		public static final DeferredHolder<Item, Item> VELVET_SWORD_OF_ST_TRINA = legendaryTyped("velvet_sword_of_st_trina", null, 8, -2.4F);
		public static final DeferredHolder<Item, Item> WINGED_SCYTHE = legendaryTyped("winged_scythe", null, 12, -3.0F);
		public static final DeferredHolder<Item, Item> ECLIPSE_SHOTEL_REVERSED = legendaryTyped("eclipse_shotel_reversed", null, 8, -2.4F);
		/**
		 * This is the last weapon initializer, and all of them run before register() can compare
		 * ALL_WEAPONS with the roster.
		 */
		public static final DeferredHolder<Item, Item> RINGED_KNIGHT_STRAIGHT_SWORD = legendaryTyped("ringed_knight_straight_sword", null, 8, -2.4F);

		/**
		 * Registers the items, after checking that {@link #ALL_WEAPONS} matches the
		 * selected weapon roster exactly.
		 */
		public static void register(IEventBus bus) {
				// Only the path of each id is compared, so the namespace plays no part. Collecting
				// into a set also merges any repeated paths.
				Set<String> registeredPaths = ALL_WEAPONS.stream().map(w -> w.getId().getPath())
								.collect(Collectors.toSet());
				// Each roster definition contributes its runtimeId. These must match registration
				// names exactly, suffixes such as _reversed included.
				Set<String> rosterIds = WeaponRoster.all().stream().map(WeaponRoster.Definition::runtimeId)
								.collect(Collectors.toSet());
				// Set equality ignores order, so the two sides only have to agree on membership.
				if (!registeredPaths.equals(rosterIds)) {
						// Missing ids are in the roster with no registration. TreeSet sorts them,
						// so the message always lists them in the same order.
						TreeSet<String> missing = new TreeSet<>(rosterIds);
						missing.removeAll(registeredPaths);
						// Extra ids are registered but not in the roster, such as a new weapon
						// helper call with no roster entry.
						TreeSet<String> extra = new TreeSet<>(registeredPaths);
						extra.removeAll(rosterIds);
						// The throw happens before ITEMS is attached, so a mismatch stops all item
						// registration, skins and plain items included.
						throw new IllegalStateException("Weapon registrations differ from the selected roster; missing=" + missing
										+ ", extra=" + extra);
				}
				// By the time this runs, invoking register has already run the static
				// initializers, so every holder declared above is queued in ITEMS.
				ITEMS.register(bus);
		}

		/**
		 * This must remain the last static initializer. It snapshots SKINNED only after every skin
		 * helper call above it has run.
		 */
		private static final Map<ResourceLocation, Supplier<Item>> BASE_BY_SKIN_ID = skinBaseIndex();

}
