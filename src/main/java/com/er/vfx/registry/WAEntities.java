package com.er.vfx.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types of the mod's weapon-art effects; none are registered by this part yet. */
public final class WAEntities {
    private WAEntities() {}

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "er_animations");

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
