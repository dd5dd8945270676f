// Stand-in for Minecraft's LivingEntityRenderer: only what er_animations calls; it draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M> {
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {}
}
