/*
 * Declares standalone model locations for the normal and reversed blade ember and registers both
 * as additional models. The model manager then bakes them alongside the rest, and they can later
 * be looked up by these constants.
 */
package com.er.client;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/** The two standalone blade ember models, registered as additional models. */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DancerBladeModels {

    /** Blade, original orientation. */
    public static final ModelResourceLocation NORMAL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("er_animations", "item/dancers_enchanted_swords_ember"));

    /** Blade, reversed orientation. */
    public static final ModelResourceLocation REVERSE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("er_animations", "item/dancers_enchanted_swords_reversed_ember"));

    /**
     * A standalone location that is not registered during this event has no baked model to
     * retrieve later.
     */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) {
        event.register(NORMAL);
        event.register(REVERSE);
    }
}
