// Stand-in for Minecraft's ItemStack: only what er_animations calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /**
     * Holds its own unregistered item, not air as in the game, so is(Items.AIR) is false for it.
     */
    public static final ItemStack EMPTY = new ItemStack(new Item(new Item.Properties()), 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() { return item; }
    /**
     * A stack of Items.AIR with a count above zero is not empty here, though the game treats any
     * air stack as empty.
     */
    public boolean isEmpty() { return this == EMPTY || count <= 0; }
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }
    public boolean is(Item other) { return item == other; }
    public UseAnim getUseAnimation() { return item.getUseAnimation(this); }
    public int getUseDuration(net.minecraft.world.entity.LivingEntity entity) { return item.getUseDuration(this, entity); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public ItemStack copy() { return transmuteCopy(item, count); }

    /** A copy of this stack, with its components, as another item. */
    public ItemStack transmuteCopy(ItemLike other, int newCount) {
        ItemStack copy = new ItemStack(other, newCount);
        copy.components.putAll(components);
        return copy;
    }

    /** Each attribute modifier the stack gives in the slot (NeoForge's hook over the item's). */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Uses only the item's modifiers, so an attribute-modifiers component set on the stack has
        // no effect here, unlike the game.
        item.getDefaultAttributeModifiers(this).forEach(slot, action);
    }

    /** The stack as a tag: its item id and count, and its custom data. */
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Only custom data is written; the game's codec saves the whole component patch.
        net.minecraft.world.item.component.CustomData data = get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (data != null) {
            CompoundTag components = new CompoundTag();
            components.put("minecraft:custom_data", data.copyTag());
            tag.put("components", components);
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A tag that is not a compound throws ClassCastException here, where the game's parse logs
        // the error and gives empty.
        CompoundTag compound = (CompoundTag) tag;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(compound.getString("id")));
        if (item == null) return Optional.empty();
        ItemStack stack = new ItemStack(item, compound.contains("count") ? compound.getInt("count") : 1);
        if (compound.contains("components") && compound.getCompound("components").contains("minecraft:custom_data"))
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                    net.minecraft.world.item.component.CustomData.of(compound.getCompound("components").getCompound("minecraft:custom_data")));
        return Optional.of(stack);
    }

    @Override
    public String toString() { return count + " " + item; }
}
