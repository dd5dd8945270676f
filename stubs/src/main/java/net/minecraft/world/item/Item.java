// Stand-in for Minecraft's Item: only what er_animations calls.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() { return this; }

    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) { return 0; }
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
    public Rarity rarity() { return properties.rarity; }

    /** The attribute modifiers the item's properties give every stack of it. */
    public ItemAttributeModifiers getDefaultAttributeModifiers() { return properties.attributes; }

    /** NeoForge's per-stack hook; the item's own modifiers unless a subclass changes them. */
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) { return getDefaultAttributeModifiers(); }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() {
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this).getPath();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        Rarity rarity = Rarity.COMMON;
        int durability;
        int maxStackSize = 64;
        ItemAttributeModifiers attributes = ItemAttributeModifiers.EMPTY;

        public Properties rarity(Rarity value) { rarity = value; return this; }
        /**
         * Nothing in this stub reads durability: stacks here take no damage and get no max-damage
         * component.
         */
        public Properties durability(int value) { durability = value; maxStackSize = 1; return this; }
        public Properties stacksTo(int value) { maxStackSize = value; return this; }
        public Properties attributes(ItemAttributeModifiers value) { attributes = value; return this; }
    }
}
