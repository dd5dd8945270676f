package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Gives the mod's shields vanilla's {@code blocking} item property, so their models can switch to
 * the raised pose the way the vanilla shield's does. ERItems.SHIELDS is empty while shields are
 * disabled, and then nothing is registered.
 */
public final class ShieldBlockingProperty {
    private ShieldBlockingProperty() {}

    private static final ResourceLocation BLOCKING = ResourceLocation.fromNamespaceAndPath("minecraft", "blocking");

    public static void register() {
        for (DeferredHolder<Item, Item> shield : ERItems.SHIELDS) {
            // 1 only for the exact stack the holder is raising.
            ItemProperties.register(shield.get(), BLOCKING, (stack, level, holder, seed) ->
                    holder != null && holder.isUsingItem() && holder.getUseItem() == stack ? 1.0F : 0.0F);
        }
    }
}
