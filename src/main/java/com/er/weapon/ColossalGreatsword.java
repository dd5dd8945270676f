/*
 * Decides whether an item counts as a colossal weapon and what blade reach it has, using two
 * sources. The WeaponRoster definition is used when one exists; otherwise a fixed table of item
 * entries with preset Reach values applies. The table also matches an item through its base item
 * from ERItems.baseOf. Reach describes a blade along the z axis from guard to tip, and halfLength
 * and centerZ turn it into a span padded by MARGIN at both ends. Roster reaches are built once per
 * item and then cached.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ColossalGreatsword {
    private static final double HELD_CLOSER = 0.05641;
    private static final double MARGIN = 0.05;
    public static final int SEGMENTS = 4;

    /**
     * Each end is pushed outward by MARGIN. For GENERIC (0.38241, -2.32559) the padded ends are
     * 0.43241 and -2.37559, which gives halfLength 1.404 and centerZ -0.97159.
     */
    public record Reach(String name, double guardZ, double tipZ) {
        public double halfLength() {
            return (guardZ + MARGIN - (tipZ - MARGIN)) / 2.0;
        }
        public double centerZ() {
            return (guardZ + MARGIN + (tipZ - MARGIN)) / 2.0;
        }
    }

    public static final Reach GENERIC = new Reach("generic", 0.38241, -2.32559);
    public static final Reach FULL_DIAGONAL = new Reach("full_diagonal", 0.32541000000000003, -2.83359);
    public static final Reach TACHI = new Reach("tachi", 0.38241, -2.77659);
    public static final Reach TACHI_SHORT = new Reach("tachi_short", 0.26941, -2.66359);

    public static final Reach LEGENDARY_FULL =
            new Reach("legendary_full", FULL_DIAGONAL.guardZ(), -3.00626278);
    public static final Reach MORGOTT =
            new Reach("morgott", TACHI.guardZ(), -2.37016487);
    public static final Reach RADAHN =
            new Reach("radahn", TACHI.guardZ(), -2.20083237);
    public static final Reach MALENIA =
            new Reach("malenia", 0.00000000, -2.29135299);

    public static final List<Reach> REACHES = List.of(
            GENERIC, FULL_DIAGONAL, TACHI, TACHI_SHORT,
            LEGENDARY_FULL, MORGOTT, RADAHN, MALENIA);

    /**
     * Holds a supplier rather than the holder, so ERItems fields are read at lookup time. The
     * two-argument constructor sets colossal to true; entries marked false still have a reach but
     * are not counted as colossal.
     */
    private record Entry(Supplier<DeferredHolder<Item, Item>> item,
                         Reach reach, boolean colossal) {
        Entry(Supplier<DeferredHolder<Item, Item>> item, Reach reach) {
            this(item, reach, true);
        }

        Item get() {
            DeferredHolder<Item, Item> holder = item.get();
            // A null holder yields null, and entryOf skips such entries.
            return holder == null ? null : holder.get();
        }
    }

    /**
     * Searched in order, and the first matching entry wins.
     */
    private static final List<Entry> TABLE = List.of(
            new Entry(() -> ERItems.ASTORA_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.WATCHDOGS_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.ZWEIHANDER, FULL_DIAGONAL),
            new Entry(() -> ERItems.MALIKETHS_BLACK_BLADE, LEGENDARY_FULL),
            new Entry(() -> ERItems.MORGOTTS_CURSED_SWORD, MORGOTT, false),
            new Entry(() -> ERItems.HAND_OF_MALENIA, MALENIA, false),
            new Entry(() -> ERItems.DISMOUNTER, TACHI, false),
            new Entry(() -> ERItems.BLOODHOUNDS_FANG, TACHI, false),
            new Entry(() -> ERItems.HEFTY_SCIMITAR, TACHI_SHORT, false),
            new Entry(() -> ERItems.GREATAXE, TACHI, false),
            new Entry(() -> ERItems.BRICK_HAMMER, TACHI, false));

    private ColossalGreatsword() {
    }

    public static boolean is(ItemStack stack) {
        return stack != null && !stack.isEmpty() && is(stack.getItem());
    }

    public static boolean is(Item item) {
        WeaponRoster.Definition roster = WeaponRoster.get(item);
        // A roster definition takes precedence: when one exists the table is never consulted, even
        // for items listed in it.
        if (roster != null) {
            return roster.family().equals("colossal_greatsword")
                    || roster.family().equals("colossal_weapon");
        }
        Entry entry = entryOf(item);
        return entry != null && entry.colossal();
    }

    public static Reach reachOf(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : reachOf(stack.getItem());
    }

    /**
     * Caches one Reach instance per roster item, so a roster reach is computed only the first time
     * that item is looked up.
     */
    private static final Map<Item, Reach> ROSTER_REACHES =
            new ConcurrentHashMap<>();

    public static Reach reachOf(Item item) {
        WeaponRoster.Definition roster = WeaponRoster.get(item);
        if (roster != null) {
            return ROSTER_REACHES.computeIfAbsent(item,
                    i -> new Reach(roster.runtimeId(), 0.0, -roster.reach()));
        }
        Entry entry = entryOf(item);
        return entry == null ? null : entry.reach();
    }

    /**
     * Matches either the item itself or its base item, so variants inherit the entry of their base
     * item; a null item yields null.
     */
    private static Entry entryOf(Item item) {
        if (item == null) return null;
        Item base = ERItems.baseOf(item);

        for (Entry entry : TABLE) {
            Item i = entry.get();
            if (i != null && (item == i || base == i)) return entry;
        }

        return null;
    }
}
