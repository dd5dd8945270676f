// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: only what er_animations calls.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final MutableHashedLinkedMap entries = new MutableHashedLinkedMap();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }
    public MutableHashedLinkedMap getEntries() { return entries; }

    @Override
    public void accept(ItemStack stack) { entries.put(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS); }

    /** The tab's entries in order, each with where it shows. */
    public static class MutableHashedLinkedMap implements Iterable<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> {
        /**
         * Keys compare with ItemStack's own equals and hashCode, where NeoForge's map uses an
         * item-and-components hashing strategy.
         */
        private final Map<ItemStack, CreativeModeTab.TabVisibility> map = new LinkedHashMap<>();

        public void put(ItemStack stack, CreativeModeTab.TabVisibility visibility) { map.put(stack, visibility); }
        public void remove(ItemStack stack) { map.remove(stack); }
        public java.util.List<ItemStack> stacks() { return java.util.List.copyOf(map.keySet()); }

        @Override
        public java.util.Iterator<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> iterator() { return map.entrySet().iterator(); }
    }
}
