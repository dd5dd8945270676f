package com.er.client;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Registers the pata casing as an additional standalone model so it is loaded with the other models.
 */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PataCasingModels {
    private PataCasingModels() {}

    /**
     * Standalone location, so the model is loaded by path rather than through an item or block
     * definition.
     */
    public static final ModelResourceLocation MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("er_animations", "item/pata_casing"));

    /**
     * Fired on the client mod bus while models load, so the location is registered before baking.
     */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) {
        event.register(MODEL);
    }
}
