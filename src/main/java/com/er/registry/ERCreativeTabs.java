package com.er.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's creative tab registry, and the rule that keeps the enchanted books of this mod's own
 * enchantments out of every creative tab (JEI hides the same books, see ERJeiPlugin). The weapons
 * themselves go to the vanilla Combat tab (ERAnimations.addCreative), so no tab of its own is
 * registered.
 */
public final class ERCreativeTabs {
    private ERCreativeTabs() {}

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "er_animations");

    public static void register(IEventBus bus) {
        TABS.register(bus);
        bus.addListener(ERCreativeTabs::hideEnchantmentBooks);
    }

    /** An enchanted book that stores at least one enchantment of the er_animations namespace. */
    public static boolean hiddenEnchantmentBook(ItemStack stack) {
        if (!stack.is(Items.ENCHANTED_BOOK)) return false;
        return stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).keySet().stream()
                .anyMatch(enchantment -> enchantment.unwrapKey()
                        .map(key -> "er_animations".equals(key.location().getNamespace())).orElse(false));
    }

    /** Runs for every tab; the matching books are collected first, then removed. */
    private static void hideEnchantmentBooks(BuildCreativeModeTabContentsEvent event) {
        List<ItemStack> hidden = new ArrayList<>();
        for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
            if (hiddenEnchantmentBook(entry.getKey())) hidden.add(entry.getKey());
        }
        hidden.forEach(stack -> event.getEntries().remove(stack));
    }
}
