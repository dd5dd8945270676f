/*
 * Pairs base weapon ids with their reversed ids in the er_animations namespace and converts
 * between the two forms in either direction. Items are matched by registry path, and items from
 * other namespaces get an empty path that matches nothing. rebind moves a single stack to another
 * item by rewriting the id in its saved form and parsing it back.
 */
package com.er.weapon;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ReversibleWeapons {
    /**
     * Keys are base paths and values reversed paths; Map.of gives no iteration order, and since
     * values are distinct, reverse scans find at most one match.
     */
    private static final Map<String, String> PAIRS = Map.of(
            "falchion", "falchion_reversed",
            "falx", "falx_reversed",
            "grossmesser", "grossmesser_reversed",
            "scimitar", "scimitar_reversed",
            "wing_of_astel", "wing_of_astel_reversed",
            "dancers_enchanted_swords", "dancers_enchanted_swords_reversed",
            "eclipse_shotel", "eclipse_shotel_reversed");

    private ReversibleWeapons() {}

    public static boolean dancer(Item item) {
        String path = path(item);
        // True for either form of the dancer's blades.
        return path.equals("dancers_enchanted_swords") || path.equals("dancers_enchanted_swords_reversed");
    }

    public static CompoundTag retargetSaved(CompoundTag saved, String targetId) {
        // Only the id changes; every other saved datum is carried over.
        CompoundTag copy = saved.copy();
        copy.putString("id", targetId);
        return copy;
    }

    public static ItemStack rebind(ItemStack source, Item target, HolderLookup.Provider registries) {
        // Empty stacks, stacks with more than one item and a null target all yield an empty stack.
        if (source.isEmpty() || source.getCount() != 1 || target == null) {
            return ItemStack.EMPTY;
        }
        CompoundTag saved = (CompoundTag) source.save(registries);
        // A saved form that fails to parse under the new id also yields an empty stack.
        return ItemStack.parse(registries, retargetSaved(saved, BuiltInRegistries.ITEM.getKey(target).toString()))
                .orElse(ItemStack.EMPTY);
    }

    public static Item baseOf(Item item) {
        String path = path(item);
        String base = null;
        for (Map.Entry<String, String> entry : PAIRS.entrySet()) {
            // The search is over values, so only a reversed path finds a base; a base path returns
            // null.
            if (entry.getValue().equals(path)) {
                base = entry.getKey();
            }
        }
        if (base == null) {
            return null;
        }
        return BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", base));
    }

    public static String counterpart(String path) {
        // Forward lookup first, then reverse, e.g. falx gives falx_reversed and falx_reversed
        // gives falx; an unknown or empty path gives null.
        String forward = PAIRS.get(path);
        if (forward != null) {
            return forward;
        }
        for (Map.Entry<String, String> entry : PAIRS.entrySet()) {
            if (entry.getValue().equals(path)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static String path(Item item) {
        if (item == null) {
            return "";
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        // A null key or a foreign namespace gives an empty path, which no pair uses.
        return key != null && "er_animations".equals(key.getNamespace()) ? key.getPath() : "";
    }

    public static Item target(Item item) {
        // Returns the item for the opposite form of the pair, or null when the item is not part of
        // a pair.
        String counterpart = counterpart(path(item));
        if (counterpart == null) {
            return null;
        }
        return BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", counterpart));
    }
}
