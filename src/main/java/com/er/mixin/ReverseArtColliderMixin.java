/*
 * Post-processes LivingEntityPatch.getColliderMatching. After vanilla picks a collider, the held
 * stack is passed to ReverseArtState.normalStack, and if a different stack comes back, its weapon
 * collider replaces vanilla's result.
 */
package com.er.mixin;

import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * When ReverseArtState substitutes a normal stack for the held one, the collider comes from
 * that normal stack.
 */
@Mixin(value = LivingEntityPatch.class, remap = false)
public abstract class ReverseArtColliderMixin {
    @Inject(method = "getColliderMatching", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$normalArtCollider(InteractionHand hand, CallbackInfoReturnable<Collider> result) {
        LivingEntityPatch<?> patch = (LivingEntityPatch<?>) (Object) this;
        LivingEntity entity = patch.getOriginal();
        ItemStack held = entity.getItemInHand(hand);
        // An empty hand falls back to the main-hand item when ReversibleWeapons counts that item
        // as a dancer, so a query for an empty off hand still resolves through that weapon.
        if (held.isEmpty() && ReversibleWeapons.dancer(entity.getMainHandItem().getItem())) {
            held = entity.getMainHandItem();
        }
        ItemStack normal = ReverseArtState.normalStack(entity, held);
        // This is a reference comparison: getting the same stack object back means no
        // substitution, and vanilla's collider stands.
        if (normal != held) {
            result.setReturnValue(EpicFightCapabilities.getItemStackCapability(normal).getWeaponCollider());
        }
    }
}
