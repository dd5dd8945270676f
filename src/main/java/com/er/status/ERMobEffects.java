package com.er.status;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The effects status procs leave behind; their reactions live in {@link StatusReactions}.
 */
public final class ERMobEffects {
    private ERMobEffects() {}

    /**
     * Declared before the holders, which register on it.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "er_animations");

    /** Frostbitten: the victim takes 20% more damage while it lasts. */
    public static final DeferredHolder<MobEffect, MobEffect> FROSTBITE = EFFECTS.register("frostbite",
            () -> new StatusEffect(MobEffectCategory.HARMFUL, 0x8CCDFF));

    /** Asleep: the victim cannot move until the effect lapses or a hit wakes it. */
    public static final DeferredHolder<MobEffect, MobEffect> SLEEP = EFFECTS.register("sleep",
            () -> new StatusEffect(MobEffectCategory.HARMFUL, 0xC4A2E0).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    ResourceLocation.fromNamespaceAndPath("er_animations", "sleep"), -1.0D,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }

    /** MobEffect's constructor is protected. */
    private static final class StatusEffect extends MobEffect {
        StatusEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }
}
