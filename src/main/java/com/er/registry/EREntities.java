package com.er.registry;

import com.er.entity.SlashProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's own entity types. */
public final class EREntities {
    private EREntities() {}

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "er_animations");

    /**
     * The slash projectile. Clients move it themselves from its spawn velocity, so position updates
     * are rare.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SlashProjectile>> SLASH = ENTITY_TYPES.register("slash",
            () -> EntityType.Builder.<SlashProjectile>of(SlashProjectile::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(20).build("slash"));

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
