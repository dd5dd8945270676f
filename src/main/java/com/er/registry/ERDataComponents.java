package com.er.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's data component registry. Nothing in the mod names a component of its own yet: item
 * state (coatings) lives in vanilla custom data, and a property weapon's property is its item's.
 */
public final class ERDataComponents {
    private ERDataComponents() {}

    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "er_animations");

    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }
}
