/*
 * Gives CapabilityItem.EMPTY, the capability these hooks test for by reference, a combat kit. At
 * the head of getAutoAttackMotion, a non-empty AssembledWeapons.unarmedCombo list replaces the
 * native combo. At the return of getInnateSkill, a null skill becomes ERSkills.GREATSWORD_HEAVY.
 * Every other capability instance, and every call with a null player, is left native.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;
import com.er.skill.ERSkills;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Fallback fist capability: unarmed combo and a default Heavy Attack skill. */
@Mixin(value = CapabilityItem.class, remap = false)
public abstract class DefaultHandCombatMixin {

    @Inject(method = "getAutoAttackMotion", at = @At("HEAD"), cancellable = true)
    private void er$defaultHandMotion(PlayerPatch<?> player,
                                      CallbackInfoReturnable<List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> cir) {
        // The reference check limits this hook to the EMPTY instance; a null player returns early,
        // before player.getOriginal is reached.
        if ((Object) this != CapabilityItem.EMPTY || player == null) return;
        // unarmedCombo is told whether the main hand stack is actually empty, so it can
        // distinguish a bare hand from a held item that resolves to the EMPTY capability.
        var motion = AssembledWeapons.unarmedCombo(player.getOriginal().getMainHandItem().isEmpty());
        // An empty list means no override, and the native motion list is used.
        if (!motion.isEmpty()) cir.setReturnValue(motion);
    }

    @Inject(method = "getInnateSkill", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$defaultHandHeavy(PlayerPatch<?> player, ItemStack itemstack,
                                     CallbackInfoReturnable<Skill> cir) {
        // Only a null result is replaced; a skill the native method already found is kept.
        if ((Object) this == CapabilityItem.EMPTY && player != null && cir.getReturnValue() == null) {
            cir.setReturnValue(ERSkills.GREATSWORD_HEAVY);
        }
    }
}
