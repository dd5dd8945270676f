package com.er.mixin;

import com.er.client.OffhandRenderSupport;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Epic Fight's held-item layer draws the off hand through OffhandRenderSupport: whether it is
 * drawn at all, and which stack (sheath, conjured or spectral blade, paired blade, or the real
 * item).
 */
@Mixin(targets = "yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer", remap = false)
public abstract class OffhandLayerMixin {

    @WrapOperation(method = "renderLayer", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;isOffhandItemValid()Z"))
    private boolean er$drawsOffhand(LivingEntityPatch<?> patch, Operation<Boolean> original) {
        return OffhandRenderSupport.shouldRenderOffhand(patch);
    }

    @WrapOperation(method = "renderLayer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;getOffhandItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack er$offhandStack(LivingEntity entity, Operation<ItemStack> original) {
        return OffhandRenderSupport.offhandRenderStack(entity);
    }
}
