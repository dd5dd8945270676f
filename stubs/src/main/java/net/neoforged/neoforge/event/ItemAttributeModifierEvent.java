// Stand-in for NeoForge's ItemAttributeModifierEvent: only what er_animations calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    /**
     * Unlike NeoForge, nothing reads or edits these modifiers.
     */
    private ItemAttributeModifiers modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers modifiers) {
        this.stack = stack;
        this.modifiers = modifiers;
    }

    public ItemStack getItemStack() { return stack; }
}
