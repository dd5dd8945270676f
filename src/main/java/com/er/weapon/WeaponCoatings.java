/*
 * Keeps weapon coating state in an item stack's custom data under three compounds: manual timed
 * elements plus a single-kind active state, an owner-bound charged element, and per-hand timed art
 * deadlines. Onyx blades also keep an art element in the main coating compound. The apply methods
 * only record deadlines, and readers filter them against a tick time. Stored entries are removed
 * only by tick, which also starts the weapon's natural coating on its interval. The active kinds
 * feed flat damage, status buildup, the skin model and the ordered wake keys used for swing
 * visuals.
 */
package com.er.weapon;

import com.er.entity.SlashPalette;
import com.er.item.LegendaryGreatswordItem;
import com.er.registry.ERItems;
import com.er.status.StatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;

/**
 * Contextual coatings and authored art wakes. Elemental coatings (and their
 * wakes) last 30 seconds; the weapon's natural coating cycles every 2 minutes.
 */
public final class WeaponCoatings {
    public static final int DURATION = 20 * 30;
    public static final int INTERVAL = 20 * 120;
    /**
     * Lifetime in ticks of an owner-bound charged coating, 300 ticks at the game's 20 ticks per
     * second.
     */
    public static final int CHARGED_DURATION = 15 * 20;

    /**
     * Compound keys used here are kind, active, automatic, until, next and elements, a map from
     * kind name to deadline tick. On Onyx blades it can instead hold onyxArtKind/onyxArtUntil or
     * the older onyxFireUntil.
     */
    private static final String TAG = "er_coating";
    /**
     * Holds kind, owner UUID and until. applyCharged rewrites it whole, so a stack carries at most
     * one charged element.
     */
    private static final String CHARGED_TAG = "er_charged_coating";
    /**
     * Returned by read when a compound is absent and shared by every caller, so callers must copy
     * a read result before changing it.
     */
    private static final CompoundTag EMPTY = new CompoundTag();
    /**
     * Registry paths of base items that eligible rejects even though they belong to the mod
     * namespace.
     */
    private static final Set<String> EXCLUDED_BASES = Set.of(
            "moonknight_greatsword_spectral", "katana_sheath", "black_knife");

    /** Timed weapon-art coatings: {@code Compound{handKey -> Compound{kind -> until}}}. */
    private static final String ART_TAG = "er_timed_art_coatings";

    /**
     * Elements a coating can carry. damage above zero marks the status-carrying kinds, and buildup
     * is the residue per weapon-strength tick before scaling. The three kinds without a status
     * carry zero damage and buildup and are tied to projectile palettes instead.
     */
    public enum Kind {
        FIRE(1, "fiery", 0.5F, StatusType.FIRE, 2.0F),
        POISON(2, "poisonous", 0.5F, StatusType.POISON, 2.0F),
        LIGHTNING(3, "lightning", 0.5F, StatusType.LIGHTNING, 2.0F),
        FROST(4, "frosty", 0.5F, StatusType.FROSTBITE, 2.0F),
        BLOOD(5, "bloody", 0.5F, StatusType.BLEEDING, 2.0F),
        SCULK(6, "dark", 0.5F, StatusType.DARK, 2.0F),
        GRAVITY(7, "magic", 0.0F, null, 0.0F),
        HOLY(8, "holy", 0.0F, null, 0.0F),
        MAGIC(9, "glintstone", 0.0F, null, 0.0F),
        FRENZY(11, "frenzy", 0.5F, StatusType.MADNESS, 2.0F),
        SLEEP(12, "velvet", 0.5F, StatusType.SLEEP, 2.0F),
        DEATH(13, "death", 0.5F, StatusType.DEATH, 2.0F);

        public final int model;
        public final String wake;
        public final float damage;
        public final StatusType status;
        public final float buildup;
        /**
         * Set to zero for every kind by the constructor; rallyStrength likewise returns zero.
         */
        public final double rally;

        Kind(int model, String wake, float damage, StatusType status, float buildup) {
            this.model = model;
            this.wake = wake;
            this.damage = damage;
            this.status = status;
            this.buildup = buildup;
            this.rally = 0.0F;
        }

        /** The pooled projectile palette whose shared trail matches this element (null when none). */
        @Nullable
        public SlashPalette projectile() {
            // Only the three statusless kinds map to a palette. GRAVITY uses the MAGIC palette and
            // MAGIC uses GLINT, so the kind names and palette names do not line up one to one.
            return this == GRAVITY ? SlashPalette.MAGIC
                    : this == HOLY ? SlashPalette.HOLY
                    : this == MAGIC ? SlashPalette.GLINT : null;
        }

        @Nullable
        public static Kind parse(@Nullable String name) {
            if (name == null) return null;
            Kind k = NAMED.get(name);
            if (k != null) return k;
            for (Kind candidate : ALL) {
                if (candidate.name().equalsIgnoreCase(name) || candidate.wake.equalsIgnoreCase(name)) {
                    return candidate;
                }
            }
            return null;
        }

        /**
         * Must stay declared before NAMED, because static fields initialise in textual order and
         * names() iterates ALL.
         */
        private static final Kind[] ALL = values();
        private static final Map<String, Kind> NAMED = names();

        /**
         * Maps every enum name and wake to its kind, then adds aliases. These later puts override
         * loop entries: "magic", the wake of GRAVITY, resolves to MAGIC here.
         */
        private static Map<String, Kind> names() {
            Map<String, Kind> out = new HashMap<>();
            for (Kind kind : ALL) {
                out.put(kind.name(), kind);
                out.put(kind.wake, kind);
            }
            out.put("magic", MAGIC);
            out.put("bleed", BLOOD);
            out.put("darkness", SCULK);
            out.put("dark", SCULK);
            out.put("lighting", LIGHTNING);
            out.put("frost", FROST);
            out.put("sleep", SLEEP);
            return Map.copyOf(out);
        }
    }

    private WeaponCoatings() {}

    /**
     * Only nonempty, non-somber stacks qualify. Vanilla items must be swords or axes. Mod items
     * are judged by their base item's path: it must not be excluded, and the item must be a sword
     * or the base path must contain "spear". Every other namespace is rejected.
     */
    public static boolean eligible(ItemStack stack) {
        if (stack == null || stack.isEmpty() || somber(stack)) return false;
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return false;
        if ("minecraft".equals(id.getNamespace())) return item instanceof SwordItem || item instanceof AxeItem;
        if (!"er_animations".equals(id.getNamespace())) return false;
        Item base = ERItems.baseOf(item);
        id = BuiltInRegistries.ITEM.getKey(base != null ? base : item);
        if (id == null) return false;
        return !EXCLUDED_BASES.contains(id.getPath())
                && (item instanceof SwordItem || id.getPath().contains("spear"));
    }

    /** Somber weapons take no coatings; uncatalogued legendary greatswords count as somber. */
    public static boolean somber(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        // A roster entry's somber flag decides; the class test only applies to items with no
        // roster entry.
        WeaponRoster.Definition definition = WeaponRoster.get(stack.getItem());
        return definition != null ? definition.somber()
                : stack.getItem() instanceof LegendaryGreatswordItem;
    }

    private static CompoundTag read(ItemStack stack) {
        return read(stack, TAG);
    }

    /**
     * Returns the live compound inside the component, or the shared EMPTY, so the result is
     * read-only for callers.
     */
    private static CompoundTag read(ItemStack stack, String tag) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(tag) ? data.getUnsafe().getCompound(tag) : EMPTY;
    }

    private static void store(ItemStack stack, CompoundTag value) {
        store(stack, TAG, value);
    }

    /**
     * Copies the whole custom data, replaces one key and sets a fresh component, leaving the other
     * compounds on the stack untouched.
     */
    private static void store(ItemStack stack, String tag, CompoundTag value) {
        var type = DataComponents.CUSTOM_DATA;
        CompoundTag data = stack.getOrDefault(type, CustomData.EMPTY).copyTag();
        data.put(tag, value);
        stack.set(type, CustomData.of(data));
    }

    /**
     * Drops the component entirely when nothing else remains, instead of leaving an empty custom
     * data entry.
     */
    private static void removeCharged(ItemStack stack) {
        var type = DataComponents.CUSTOM_DATA;
        CompoundTag tag = stack.getOrDefault(type, CustomData.EMPTY).copyTag();
        tag.remove(CHARGED_TAG);
        if (tag.isEmpty()) stack.remove(type);
        else stack.set(type, CustomData.of(tag));
    }

    private static boolean isOnyx(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        Item item = stack.getItem();
        // Matches the Onyx blade itself and any item whose base is the Onyx blade.
        return item == ERItems.ONYX_BLADE.get() || ERItems.baseOf(item) == ERItems.ONYX_BLADE.get();
    }

    /** The coating kind on this stack right now, or null. */
    @Nullable
    public static Kind kind(ItemStack stack) {
        // Long.MIN_VALUE is below any stored deadline, so every stored element or active state
        // counts as live until tick removes it.
        return kind(stack, Long.MIN_VALUE);
    }

    /** The first active coating kind at {@code now}. */
    @Nullable
    public static Kind kind(ItemStack stack, long now) {
        // kinds returns sets backed by EnumSet, so the first kind is the earliest declared. With
        // FROST and BLOOD both active, FROST is returned.
        Set<Kind> active = kinds(stack, now);
        return active.isEmpty() ? null : active.iterator().next();
    }

    /** Weapon-identity keys for swing visuals. */
    public static List<String> naturalVisualWakes(ItemStack stack) {
        return naturalVisualWakes(stack, InteractionHand.MAIN_HAND);
    }

    /** Weapon-identity keys for the resolved blade hand/side. */
    public static List<String> naturalVisualWakes(ItemStack stack, InteractionHand hand) {
        // A projectile enhancement, legendary first, then the first ordinary one with a positive
        // level, replaces every status-based key with its single wake. Otherwise the status keys
        // are built from both enhancement sources.
        if (stack == null || stack.isEmpty()) return List.of();
        EnhancementProjectile.Kind projectile = LegendaryEnhancements.projectileKind(stack);
        if (projectile == null) {
            for (EnhancementProjectile.Kind kind : EnhancementProjectile.Kind.values()) {
                if (kind.ordinary() != null && WeaponEnhancements.level(stack, kind.ordinary()) > 0) {
                    projectile = kind;
                    break;
                }
            }
        }
        if (projectile != null) return List.of(projectile.wake());

        LinkedHashSet<String> keys = new LinkedHashSet<>();
        // Converts each status with positive buildup into the same wake string its Kind uses. The
        // LinkedHashSet keeps the first position of a key reported by both sources.
        BiConsumer<StatusType, Float> collect = (status, amount) -> {
            if (amount <= 0.0F) return;
            switch (status) {
                case FIRE -> keys.add("fiery");
                case FROSTBITE -> keys.add("frosty");
                case LIGHTNING -> keys.add("lightning");
                case BLEEDING -> keys.add("bloody");
                case DARK -> keys.add("dark");
                case POISON -> keys.add("poisonous");
                case DEATH -> keys.add("death");
                case MADNESS -> keys.add("frenzy");
                case SLEEP -> keys.add("velvet");
                default -> {
                }
            }
        };
        WeaponEnhancements.buildup(stack, collect);
        LegendaryEnhancements.buildup(stack, hand, collect);

        // Moves "fiery" to the front. Buildup reporting POISON then FIRE yields ["fiery",
        // "poisonous"].
        if (keys.remove("fiery")) {
            List<String> ordered = new ArrayList<>();
            ordered.add("fiery");
            ordered.addAll(keys);
            return List.copyOf(ordered);
        }
        // The glintstone or occult property id is used only when no status wake was found and the
        // item has no roster entry.
        if (keys.isEmpty() && WeaponRoster.get(stack.getItem()) == null) {
            WeaponProperty property = WeaponProperties.get(stack);
            if (property == WeaponProperty.GLINTSTONE || property == WeaponProperty.OCCULT) {
                keys.add(property.id());
            }
        }
        return List.copyOf(keys);
    }

    /**
     * All present-tense wake keys for one swing. Combines the natural wakes,
     * the active coatings, and the owner's charged coating.
     */
    public static List<String> swingWakes(ItemStack stack, @Nullable UUID owner, long now) {
        return swingWakes(stack, owner, now, InteractionHand.MAIN_HAND);
    }

    /** All present-tense wake keys for the resolved blade hand/side. */
    public static List<String> swingWakes(ItemStack stack, @Nullable UUID owner, long now,
                                          InteractionHand hand) {
        // Order is natural wakes, then coating wakes, then the charged wake. Later duplicates are
        // dropped, and visualWakes already repeats the natural keys.
        LinkedHashSet<String> keys = new LinkedHashSet<>(naturalVisualWakes(stack, hand));
        keys.addAll(visualWakes(stack, now, hand));
        Kind charged = owner == null ? null : chargedKind(stack, owner, now);
        if (charged != null) keys.add(charged.wake);
        return List.copyOf(keys);
    }

    /** Rally bonus for the coating; always zero. */
    public static double rallyStrength(ItemStack stack) {
        return 0.0D;
    }

    /** Runtime residue for one weapon-strength tick. */
    public static float buildup(Kind kind, ItemStack stack) {
        // Scales the kind's per-tick buildup by the weapon's property strength. FIRE at strength
        // 1.5 gives 2.0 × 1.5 = 3.0, and statusless kinds always give 0.
        return kind.buildup * CombatProperties.propertyStrength(stack);
    }

    /** Flat coating damage for one kind. */
    public static float damage(Kind kind, ItemStack stack) {
        // A statusless kind earns flat damage only while the stack has a positive enhancement
        // level of its matching property.
        boolean projectile = kind.projectile() != null && switch (kind) {
            case GRAVITY -> WeaponEnhancements.level(stack, WeaponProperty.GRAVITY) > 0;
            case HOLY -> WeaponEnhancements.level(stack, WeaponProperty.HOLY) > 0;
            case MAGIC -> WeaponEnhancements.level(stack, WeaponProperty.MAGIC) > 0;
            default -> false;
        };
        // Only whether kind.damage is positive matters; the amount itself is not used. Any
        // qualifying kind yields 0.5, raised to 1.0 when property strength exceeds 1, so FIRE at
        // strength 1.2 gives 1.0.
        float base = kind.damage > 0.0F || projectile ? 0.5F : 0.0F;
        return base == 0.0F ? 0.0F
                : CombatProperties.propertyStrength(stack) > 1.0F ? 1.0F : base;
    }

    /** Sum of the flat damage of every active kind. */
    public static float flatDamage(ItemStack stack) {
        float total = 0.0F;
        // Sums over the main-hand set, timed art included, with no time limit, so unpruned expired
        // entries still add damage.
        for (Kind kind : kinds(stack, Long.MIN_VALUE)) total += damage(kind, stack);
        return total;
    }

    /** Whether the stack holds a manually applied coating. */
    public static boolean manual(ItemStack stack) {
        if (!eligible(stack)) return false;
        CompoundTag tag = read(stack);
        // No deadline is checked here: any stored element, or a single-kind state not started by
        // the natural cycle, counts as manual.
        return !tag.getCompound("elements").isEmpty()
                || tag.getBoolean("active") && !tag.getBoolean("automatic");
    }

    /** Apply or refresh one element for {@link #DURATION} ticks, alongside any others still active. */
    public static boolean apply(ItemStack stack, @Nullable String kindName, long now) {
        Kind kind = Kind.parse(kindName);
        // The upper bound keeps now + DURATION from overflowing a long.
        if (!eligible(stack) || kind == null || now < 0L || now > Long.MAX_VALUE - DURATION) return false;
        CompoundTag tag = read(stack).copy();
        CompoundTag elements = tag.getCompound("elements");
        // A still-running manual single-kind coating is moved into the elements map with its own
        // deadline, so it stays active once the single-kind state is switched off below.
        if (tag.getBoolean("active") && !tag.getBoolean("automatic")
                && now < tag.getLong("until")) {
            Kind previous = Kind.parse(tag.getString("kind"));
            if (previous != null) elements.putLong(previous.name(), tag.getLong("until"));
        }
        // Reapplying a kind overwrites its deadline rather than extending it. FIRE applied at tick
        // 1000 expires at 1600.
        elements.putLong(kind.name(), now + DURATION);
        tag.put("elements", elements);
        tag.putBoolean("active", false);
        // Only set when absent, so applying a coating never postpones the natural cycle already
        // scheduled.
        if (!tag.contains("next")) tag.putLong("next", now + INTERVAL);
        store(stack, tag);
        return true;
    }

    /** Charge one owner-bound element for {@link #CHARGED_DURATION} ticks. */
    public static boolean applyCharged(ItemStack stack, @Nullable String kindName,
                                       @Nullable UUID owner, long now) {
        Kind kind = Kind.parse(kindName);
        if (!eligible(stack) || kind == null || owner == null
                || now < 0L || now > Long.MAX_VALUE - CHARGED_DURATION) {
            return false;
        }
        // Built fresh, replacing any earlier charged element, including one bound to another
        // owner.
        CompoundTag tag = new CompoundTag();
        tag.putString("kind", kind.name());
        tag.putUUID("owner", owner);
        tag.putLong("until", now + CHARGED_DURATION);
        store(stack, CHARGED_TAG, tag);
        return true;
    }

    @Nullable
    public static Kind chargedKind(ItemStack stack, @Nullable UUID owner, long now) {
        // Only the bound owner sees the charged kind. An expired entry returns null but stays
        // stored until tick or clearCharged removes it.
        if (!eligible(stack) || owner == null) return null;
        CompoundTag tag = read(stack, CHARGED_TAG);
        return tag.hasUUID("owner") && owner.equals(tag.getUUID("owner"))
                ? chargedKind(tag, now) : null;
    }

    @Nullable
    private static Kind chargedKind(CompoundTag tag, long now) {
        // A missing until reads as 0, so a missing state is inactive for any non-negative tick.
        return now < tag.getLong("until") ? Kind.parse(tag.getString("kind")) : null;
    }

    /**
     * Does nothing unless the stored owner matches, so one player cannot clear another's charge.
     */
    public static void clearCharged(ItemStack stack, @Nullable UUID owner) {
        if (!eligible(stack) || owner == null) return;
        CompoundTag tag = read(stack, CHARGED_TAG);
        if (tag.hasUUID("owner") && owner.equals(tag.getUUID("owner"))) {
            removeCharged(stack);
        }
    }

    /** Spends the projectile coatings (gravity, holy, magic) on the stack, stored or in the active state. */
    public static void consume(ItemStack stack) {
        CompoundTag tag = read(stack);
        // Art state lives on blades outside the coating pool, and is left alone.
        if (!eligible(stack) || tag.isEmpty()) return;
        // Removes GRAVITY, HOLY and MAGIC from the elements map. A single-kind state of one of
        // those kinds is switched off but keeps its until value.
        CompoundTag next = tag.copy();
        CompoundTag elements = next.getCompound("elements");
        for (Kind kind : Kind.values()) if (kind.projectile() != null) elements.remove(kind.name());
        next.put("elements", elements);
        Kind active = Kind.parse(next.getString("kind"));
        if (active != null && active.projectile() != null) next.putBoolean("active", false);
        store(stack, next);
    }

    private static boolean artFireActive(ItemStack stack, long now) {
        // True only while the Onyx art state resolves to FIRE at now.
        return artKind(stack, now) == Kind.FIRE;
    }

    /** Store one art element on an Onyx blade; only a 900-tick duration is accepted. */
    public static boolean applyWeaponArt(ItemStack stack, @Nullable String kindName,
                                         long now, int durationTicks) {
        Kind kind = Kind.parse(kindName);
        // Exactly 900 ticks on an Onyx blade is accepted. The new art state replaces the whole
        // coating compound, so any manual elements, single-kind state or next schedule stored
        // there are dropped.
        if (durationTicks != 900 || now < 0L || now > Long.MAX_VALUE - durationTicks
                || kind == null || !isOnyx(stack)) {
            return false;
        }
        store(stack, artState(kind, now + durationTicks));
        return true;
    }

    public static String wake(ItemStack stack) {
        return wake(stack, Long.MIN_VALUE);
    }

    public static String wake(ItemStack stack, long now) {
        // An active Onyx art element takes priority over every other wake.
        Kind art = artKind(stack, now);
        if (art != null) return art.wake;
        // Somber stacks use their natural wakes directly. Other stacks go through visualWakes,
        // which is empty without an active coating, so an uncoated ordinary weapon returns null
        // even when it has natural wakes.
        List<String> natural = somber(stack)
                ? naturalVisualWakes(stack) : visualWakes(stack, now);
        return natural.isEmpty() ? null : natural.get(0);
    }

    @Nullable
    private static Kind artKind(ItemStack stack, long now) {
        // Non-Onyx stacks never report an art element, whatever their coating compound holds.
        return isOnyx(stack) ? artKind(read(stack), now) : null;
    }

    @Nullable
    static Kind artKind(CompoundTag state, long now) {
        // A missing deadline reads as 0 and means no art element.
        long until = artDeadline(state);
        if (until <= 0L || now >= until) return null;
        // The older format stored only onyxFireUntil and always meant FIRE. Either newer key
        // switches to reading onyxArtKind, which yields null if it does not parse.
        return state.contains("onyxArtKind") || state.contains("onyxArtUntil")
                ? Kind.parse(state.getString("onyxArtKind")) : Kind.FIRE;
    }

    static long artDeadline(CompoundTag state) {
        // The newer keys take precedence over onyxFireUntil whenever either is present.
        return state.contains("onyxArtKind") || state.contains("onyxArtUntil")
                ? state.getLong("onyxArtUntil") : state.getLong("onyxFireUntil");
    }

    static CompoundTag artState(Kind kind, long until) {
        CompoundTag out = new CompoundTag();
        out.putString("onyxArtKind", kind.name());
        out.putLong("onyxArtUntil", until);
        return out;
    }

    /**
     * Whether a coating may show as a sword skin: maces and colossal weapons
     * never, catalogued axes only for a listed few, other axes never.
     */
    public static boolean bladeSkinEligible(ItemStack stack) {
        if (!eligible(stack)) return false;
        WeaponRoster.Definition definition = WeaponRoster.get(stack.getItem());
        if (definition != null) {
            // Families other than mace, colossal weapon, axe and greataxe still refuse items whose
            // class is an axe.
            return switch (definition.family()) {
                case "mace", "colossal_weapon" -> false;
                case "axe", "greataxe" -> switch (definition.runtimeId()) {
                    case "highland_axe", "greataxe", "earth_seeker",
                         "crescent_moon_axe", "butchering_knife" -> true;
                    default -> false;
                };
                default -> !(stack.getItem() instanceof AxeItem);
            };
        }
        return !(stack.getItem() instanceof AxeItem);
    }

    /** The weapon's own natural element wake, separate from a player coating. */
    public static String naturalWake(ItemStack stack) {
        WeaponProperty property = WeaponProperties.get(stack);
        // Frenzy and velvet properties never start a natural coating. Other elemental properties
        // supply their id, and a legendary greatsword's power supplies its wake key.
        if (property == WeaponProperty.FRENZY || property == WeaponProperty.VELVET) return null;
        if (property != null && property.elemental()) return property.id();
        if (stack.getItem() instanceof LegendaryGreatswordItem weapon && weapon.power() != null) {
            return weapon.power().wakeKey();
        }
        return null;
    }

    private static boolean pairedArtBase(ItemStack stack) {
        // Sword Dancer blades and the Moonknight greatsword carry both hands' art on one stack.
        return stack != null && !stack.isEmpty()
                && (ReversibleWeapons.dancer(stack.getItem())
                || stack.getItem() == ERItems.MOONKNIGHT_GREATSWORD.get());
    }

    /**
     * The stack acting for {@code hand}. An empty off hand falls back to a
     * paired main-hand blade (Sword Dancers and Moonknight).
     */
    public static ItemStack artHandStack(LivingEntity owner, InteractionHand hand) {
        if (owner == null || hand == null) return ItemStack.EMPTY;
        ItemStack actual = owner.getItemInHand(hand);
        if (!actual.isEmpty()) return actual;
        // The fallback applies only to the off hand, and only when the main-hand blade is paired.
        if (hand == InteractionHand.OFF_HAND
                && pairedArtBase(owner.getMainHandItem())) {
            return owner.getMainHandItem();
        }
        return ItemStack.EMPTY;
    }

    private static boolean artEligible(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (eligible(stack)) return true;
        // Mod swords and axes outside the ordinary coating pool still accept art coatings.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The path checks use the item's own id, not its base, and accept axes where eligible
        // would require swords or spears.
        return id != null && "er_animations".equals(id.getNamespace())
                && !id.getPath().equals("moonknight_greatsword_spectral")
                && !id.getPath().equals("katana_sheath")
                && (stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof AxeItem);
    }

    private static String artHandKey(ItemStack stack, InteractionHand hand) {
        // Only a paired blade acting for the off hand uses "left". Any other stack keeps its art
        // under "right", since each hand then holds its own stack.
        return pairedArtBase(stack) && hand == InteractionHand.OFF_HAND ? "left" : "right";
    }

    /** Apply one timed art element to the blade of the resolved hand. */
    public static boolean applyTimedWeaponArt(LivingEntity owner, InteractionHand hand,
                                              @Nullable String kindName, long now,
                                              int durationTicks) {
        // Server side only.
        if (owner == null || owner.level().isClientSide || hand == null) return false;
        ItemStack stack = artHandStack(owner, hand);
        Kind kind = Kind.parse(kindName);
        // 300 and 600 ticks are accepted on any art-eligible blade, while 900 ticks requires an
        // Onyx blade.
        if (!artEligible(stack) || kind == null || now < 0L
                || now > Long.MAX_VALUE - durationTicks
                || (durationTicks != 300 && durationTicks != 600
                && (durationTicks != 900 || !isOnyx(stack)))) return false;
        CompoundTag data = read(stack, ART_TAG).copy();
        String handKey = artHandKey(stack, hand);
        CompoundTag handTag = data.getCompound(handKey);
        // Keeps the later deadline, so a shorter reapplication never cuts a longer one. FROST
        // stored until 1500 and reapplied at 1000 for 300 ticks stays at 1500.
        long until = Math.max(handTag.getLong(kind.name()), now + durationTicks);
        handTag.putLong(kind.name(), until);
        data.put(handKey, handTag);
        store(stack, ART_TAG, data);
        return true;
    }

    private static Set<Kind> timedArtKinds(ItemStack stack, long now, InteractionHand hand) {
        if (stack == null || stack.isEmpty()) return Set.of();
        CompoundTag data = read(stack, ART_TAG);
        // Stacks that have become art-ineligible ignore any stored timed art.
        if (data.isEmpty() || !artEligible(stack)) return Set.of();
        CompoundTag handTag = data.getCompound(artHandKey(stack, hand));
        EnumSet<Kind> out = EnumSet.noneOf(Kind.class);
        // Keys that do not parse to a kind are skipped, not removed.
        for (String key : handTag.getAllKeys()) {
            Kind kind = Kind.parse(key);
            if (kind != null && now < handTag.getLong(key)) out.add(kind);
        }
        return out;
    }

    private static void expireTimedArt(ItemStack stack, long now) {
        CompoundTag data = read(stack, ART_TAG);
        if (data.isEmpty()) return;
        boolean expired = false;
        // The first pass only detects whether anything has expired, so the component is rewritten
        // only when something changes.
        for (String handKey : data.getAllKeys()) {
            CompoundTag hand = data.getCompound(handKey);
            for (String kind : hand.getAllKeys()) {
                if (now >= hand.getLong(kind)) {
                    expired = true;
                    break;
                }
            }
        }
        if (!expired) return;
        CompoundTag next = data.copy();
        // Iterates over copies of the key sets because entries are removed inside the loop. A hand
        // compound left empty is dropped, and the whole compound goes once no hand remains.
        for (String handKey : Set.copyOf(next.getAllKeys())) {
            CompoundTag hand = next.getCompound(handKey);
            for (String kind : Set.copyOf(hand.getAllKeys())) {
                if (now >= hand.getLong(kind)) hand.remove(kind);
            }
            if (hand.isEmpty()) next.remove(handKey);
            else next.put(handKey, hand);
        }
        if (next.isEmpty()) removeTimedArt(stack);
        else store(stack, ART_TAG, next);
    }

    private static void removeTimedArt(ItemStack stack) {
        var type = DataComponents.CUSTOM_DATA;
        CompoundTag tag = stack.getOrDefault(type, CustomData.EMPTY).copyTag();
        tag.remove(ART_TAG);
        if (tag.isEmpty()) stack.remove(type);
        else stack.set(type, CustomData.of(tag));
    }

    @Nullable
    private static Kind legacySkinKind(ItemStack stack, long now) {
        // Stacks that cannot show a blade skin fall back to the Onyx art element, which is null
        // for non-Onyx stacks.
        if (!bladeSkinEligible(stack)) return artKind(stack, now);
        // Manual coatings win over a charged one.
        EnumSet<Kind> manual = kinds(read(stack), now);
        Kind active = manual.isEmpty() ? null : manual.iterator().next();
        if (active != null) return active;
        // Reads the charged element without checking its owner, unlike the public chargedKind.
        CompoundTag charged = read(stack, CHARGED_TAG);
        return chargedKind(charged, now);
    }

    /** Every manual element still unexpired, including the single-kind "active" state. */
    private static EnumSet<Kind> kinds(CompoundTag tag, long now) {
        EnumSet<Kind> out = EnumSet.noneOf(Kind.class);
        // An active flag with an unparseable kind, such as the empty kind tick writes for an
        // unknown natural wake, contributes nothing here.
        if (tag.getBoolean("active") && now < tag.getLong("until")) {
            Kind legacy = Kind.parse(tag.getString("kind"));
            if (legacy != null) out.add(legacy);
        }
        CompoundTag stored = tag.getCompound("elements");
        for (String key : stored.getAllKeys()) {
            Kind kind = Kind.parse(key);
            if (kind != null && now < stored.getLong(key)) out.add(kind);
        }
        return out;
    }

    /** Each element active now on the main-hand blade. */
    public static Set<Kind> kinds(ItemStack stack, long now) {
        return kinds(stack, now, InteractionHand.MAIN_HAND);
    }

    /** Each element active now for one blade hand, including timed art coatings. */
    public static Set<Kind> kinds(ItemStack stack, long now, InteractionHand hand) {
        // Ineligible stacks can still carry an Onyx art element and timed art, but their coating
        // compound is ignored.
        if (!eligible(stack)) {
            Kind art = artKind(stack, now);
            Set<Kind> base = art == null ? Set.of() : Set.of(art);
            return mergeTimedArt(stack, now, hand, base);
        }
        CompoundTag tag = read(stack);
        Set<Kind> base = tag.isEmpty() ? Set.of() : Collections.unmodifiableSet(kinds(tag, now));
        return mergeTimedArt(stack, now, hand, base);
    }

    private static Set<Kind> mergeTimedArt(ItemStack stack, long now, InteractionHand hand,
                                           Set<Kind> base) {
        // Returns one side unchanged when the other is empty. A merged result is a fresh EnumSet,
        // so the kinds stay in declaration order.
        Set<Kind> timed = timedArtKinds(stack, now, hand);
        if (timed.isEmpty()) return base;
        if (base.isEmpty()) return Collections.unmodifiableSet(timed);
        EnumSet<Kind> out = EnumSet.copyOf(base);
        out.addAll(timed);
        return Collections.unmodifiableSet(out);
    }

    public static boolean active(ItemStack stack) {
        return active(stack, Long.MIN_VALUE);
    }

    public static boolean active(ItemStack stack, long now) {
        // Timed art counts only under the main-hand key here, whatever hand will swing.
        if (!timedArtKinds(stack, now, InteractionHand.MAIN_HAND).isEmpty()) return true;
        if (!eligible(stack)) return artKind(stack, now) != null;
        CompoundTag tag = read(stack);
        // The active flag counts on its own even when its kind does not parse, so this can be true
        // while kinds is empty.
        return tag.getBoolean("active") && now < tag.getLong("until") || !kinds(tag, now).isEmpty();
    }

    @Nullable
    public static Kind skinKind(ItemStack stack, long now) {
        return skinKind(stack, now, InteractionHand.MAIN_HAND);
    }

    @Nullable
    public static Kind skinKind(ItemStack stack, long now, InteractionHand hand) {
        Set<Kind> timed = timedArtKinds(stack, now, hand);
        // Timed art outranks manual, charged and Onyx art kinds, and the earliest declared timed
        // kind wins.
        if (!timed.isEmpty()) return timed.iterator().next();
        return legacySkinKind(stack, now);
    }

    public static float model(ItemStack stack, long now) {
        // Reads only the legacy skin path, so timed art never changes the model value. The result
        // is 0 when no kind applies.
        Kind kind = legacySkinKind(stack, now);
        return kind == null ? 0.0F : kind.model;
    }

    /** Wake keys of all active coatings plus the natural ones; empty when no coating is active. */
    public static List<String> visualWakes(ItemStack stack, long now) {
        return visualWakes(stack, now, InteractionHand.MAIN_HAND);
    }

    /** Wake keys of all active coatings on the resolved blade hand plus the natural ones. */
    public static List<String> visualWakes(ItemStack stack, long now, InteractionHand hand) {
        Set<Kind> active = kinds(stack, now, hand);
        // Natural wakes are added only behind an active coating, never on their own.
        if (active.isEmpty()) return List.of();
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (Kind kind : active) keys.add(kind.wake);
        keys.addAll(naturalVisualWakes(stack, hand));
        return List.copyOf(keys);
    }

    /**
     * Expires timed coating state and cycles the weapon's natural coating.
     * Somber weapons keep only their Onyx art state.
     */
    public static void tick(ItemStack stack, long now) {
        // Runs first for every stack, so timed art is pruned even on somber or ineligible items.
        expireTimedArt(stack, now);
        if (somber(stack)) {
            CompoundTag tag = read(stack);
            CompoundTag charged = read(stack, CHARGED_TAG);
            if (tag.isEmpty() && charged.isEmpty()) return;
            // While Onyx art is live, the art state is rewritten in the newer two-key format with
            // the same deadline. This converts an old onyxFireUntil entry and strips other coating
            // keys, and any charged element is removed.
            Kind art = artKind(stack, now);
            if (art != null) {
                if (!tag.getAllKeys().equals(Set.of("onyxArtKind", "onyxArtUntil"))) {
                    store(stack, artState(art, artDeadline(tag)));
                }
                if (!charged.isEmpty()) removeCharged(stack);
                return;
            }
            // Somber stacks without live art lose both their coating and charged compounds.
            var type = DataComponents.CUSTOM_DATA;
            CompoundTag data = stack.getOrDefault(type, CustomData.EMPTY).copyTag();
            data.remove(TAG);
            data.remove(CHARGED_TAG);
            if (data.isEmpty()) stack.remove(type);
            else stack.set(type, CustomData.of(data));
            return;
        }
        if (!eligible(stack)) return;
        CompoundTag chargedState = read(stack, CHARGED_TAG);
        if (!chargedState.isEmpty() && now >= chargedState.getLong("until")) removeCharged(stack);
        CompoundTag tag = read(stack);
        String natural = naturalWake(stack);
        // Nothing to do when there is no stored coating and no natural element to cycle in.
        if (tag.isEmpty() && natural == null) return;
        CompoundTag elements = tag.getCompound("elements");
        boolean expiredElement = elements.getAllKeys().stream()
                .anyMatch(key -> now >= elements.getLong(key));
        boolean expired = tag.getBoolean("active") && now >= tag.getLong("until");
        // The natural cycle is due when no next tick is stored or the stored one has been reached.
        boolean automatic = natural != null
                && (!tag.contains("next") || now >= tag.getLong("next"));
        if (!expired && !automatic && !expiredElement) return;
        CompoundTag next = tag.copy();
        if (expiredElement) {
            CompoundTag active = next.getCompound("elements");
            for (String key : Set.copyOf(active.getAllKeys())) {
                if (now >= active.getLong(key)) active.remove(key);
            }
            next.put("elements", active);
        }
        if (expired) next.putBoolean("active", false);
        if (automatic) {
            // Checked after the expiry edits, so a coating that just ended does not block the
            // natural one. A natural "magic" maps to GRAVITY, because parse alone would give
            // MAGIC.
            if (kinds(next, now).isEmpty() && !next.getBoolean("active")) {
                Kind kind = "magic".equals(natural) ? Kind.GRAVITY : Kind.parse(natural);
                next.putString("kind", kind == null ? "" : kind.name());
                next.putBoolean("active", true);
                next.putBoolean("automatic", true);
                // For example, a "fiery" natural at tick 5000 with next at 4800 and no coating
                // becomes an automatic FIRE coating until 5600, with next moved to 7400.
                next.putLong("until", now + DURATION);
            }
            // The cycle is rescheduled even when a manual coating prevented the automatic one from
            // starting.
            next.putLong("next", now + INTERVAL);
        }
        store(stack, next);
    }

}
