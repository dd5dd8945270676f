package com.er.weapon;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.joml.Vector3f;

/**
 * The colossus storm: while a growing blade stands at the top rung of its ladder, a storm of dust
 * in the blade's colour ({@link ColossusStage#colorOf}) swirls about its holder. Server side,
 * every fifth tick.
 */
public final class ColossusStormEvents {
    private ColossusStormEvents() {}

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity holder) || !(holder.level() instanceof ServerLevel level)
                || holder.tickCount % 5 != 0) return;
        ItemStack blade = holder.getMainHandItem();
        if (!ColossusStage.isColossus(blade) || ColossusStage.of(holder) < ColossusStage.growthOf(blade).max()) return;
        int rgb = ColossusStage.colorOf(blade);
        Vector3f color = new Vector3f((rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        level.sendParticles(new DustParticleOptions(color, 1.5F), holder.getX(), holder.getY(0.5D), holder.getZ(),
                6, 0.6D, 0.6D, 0.6D, 0.02D);
    }
}
