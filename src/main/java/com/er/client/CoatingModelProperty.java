package com.er.client;

import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponRoster;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Registers the {@code er_animations:coating} item property on every coating-eligible item,
 *  and a layer-1 tint for vanilla items carrying the death coating. */
public final class CoatingModelProperty {
    private CoatingModelProperty() {}

    public static void setup(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the colour and property registration runs on the main
        // thread rather than during parallel setup.
        event.enqueueWork(() -> {
            for (var item : BuiltInRegistries.ITEM) {
                var id = BuiltInRegistries.ITEM.getKey(item);
                // Vanilla coating-eligible items: tint layer 1 while death-coated
                if ("minecraft".equals(id.getNamespace()) && WeaponCoatings.eligible(new ItemStack(item))) {
                    // Tints only layer 1, and only while the death coating is on. -1 leaves every
                    // other layer and state untinted.
                    Minecraft.getInstance().getItemColors().register(
                        (stack, layer) -> layer == 1
                            && WeaponCoatings.kind(stack) == WeaponCoatings.Kind.DEATH ? 0xFFBCA2B8 : -1, item);
                }
                
                // Every coating-eligible item
                if (WeaponCoatings.eligible(new ItemStack(item))) {
                    // Precedence reads as (roster || (sword && minecraft)) ? 0 : model / 16. The model
                    // gets the game time from the level, else the holder's level. With neither, it
                    // gets Long.MAX_VALUE. Properties are clamped to 0..1, so index n reads n/16.
                    ItemProperties.register(item, ResourceLocation.fromNamespaceAndPath("er_animations", "coating"),
                        (stack, level, entity, seed) ->
                                // Roster weapons and vanilla swords are never flagged
                                WeaponRoster.get(stack.getItem()) != null
                                || stack.getItem() instanceof SwordItem && "minecraft".equals(id.getNamespace()) ? 0 :
                                    
                                WeaponCoatings.model(stack,
                                        level != null ? level.getGameTime()
                                                : entity != null ? entity.level().getGameTime() : Long.MAX_VALUE) / 16F);
                }
            }
        });
    }
}
