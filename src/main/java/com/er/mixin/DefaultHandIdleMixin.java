/*
 * Two injections into Epic Fight's client animator make an idle player whose main hand has no
 * weapon capability use one of two unarmed idles from AssembledWeapons. The getLivingMotion hook
 * swaps the returned default biped idle for the empty-hand or held-item variant, so every lookup
 * of the idle motion sees the substitute. The tick hook re-queries that idle each tick and
 * restarts it when the animation actually playing is a different one of the three idle variants.
 * This lets a change between an empty hand and a held item take effect while the player is already
 * idling.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Replaces Epic Fight's default biped idle with the unarmed idle while the
 * main hand holds nothing with a weapon capability.
 */
@Mixin(value = ClientAnimator.class, remap = false)
abstract class DefaultHandIdleMixin {
    /**
     * Runs at RETURN, so the original lookup has already chosen its animation; the swap applies
     * only when that choice was the default biped idle, which leaves weapon-specific idles alone.
     */
    @Inject(method = "getLivingMotion", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$defaultHandIdle(LivingMotion livingMotion,
                                    CallbackInfoReturnable<AssetAccessor<? extends StaticAnimation>> cir) {
        if (livingMotion != LivingMotions.IDLE) {
            return;
        }
        if (cir.getReturnValue() != Animations.BIPED_IDLE) {
            return;
        }
        // The double cast through Object lets the mixin reach the animator it is merged into.
        LivingEntityPatch<?> patch = ((ClientAnimator) (Object) this).getEntityPatch();
        if (!(patch instanceof PlayerPatch<?> playerPatch) || !playerPatch.isEpicFightMode()) {
            return;
        }
        ItemStack mainHand = playerPatch.getOriginal().getMainHandItem();
        // Any capability other than EMPTY means the item brings its own idles, so the default
        // result stays.
        if (EpicFightCapabilities.getItemStackCapability(mainHand) != CapabilityItem.EMPTY) {
            return;
        }
        // An empty hand and a held item without weapon capability use different idles.
        var idle = AssembledWeapons.unarmedIdle(mainHand.isEmpty());
        // A null from unarmedIdle leaves the biped idle in place.
        if (idle != null) {
            cir.setReturnValue(idle);
        }
    }

    /**
     * The getLivingMotion hook only changes what a lookup returns; this pass brings an idle that
     * is already playing in line with the current hand.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 1)
    private void er$refreshDefaultHandIdle(CallbackInfo ci) {
        ClientAnimator animator = (ClientAnimator) (Object) this;
        LivingEntityPatch<?> patch = animator.getEntityPatch();
        // Stops unless the entity is a player whose current motion is IDLE and who is not in an
        // action.
        if (!(patch instanceof PlayerPatch<?> playerPatch) || patch.currentLivingMotion != LivingMotions.IDLE
                || patch.getEntityState().inaction()) {
            return;
        }
        if (EpicFightCapabilities.getItemStackCapability(playerPatch.getOriginal().getMainHandItem())
                != CapabilityItem.EMPTY) {
            return;
        }

        var emptyHandIdle = AssembledWeapons.unarmedIdle(true);
        var heldItemIdle = AssembledWeapons.unarmedIdle(false);
        var vanillaIdle = Animations.BIPED_IDLE;
        // Goes through the hooked getLivingMotion, so target is already the swapped idle. Example:
        // the hand goes from holding a stick to empty, current is the held-item idle, target is
        // the empty-hand idle, and the switch runs.
        var target = animator.getLivingMotion(LivingMotions.IDLE);
        AnimationPlayer player = animator.getPlayerFor(null);
        if (player == null || target == null) {
            return;
        }
        var current = player.getRealAnimation();
        // Only switch between the idle variants, never away from another animation.
        boolean canSwitch = current != target
                && (current == vanillaIdle || current == emptyHandIdle || current == heldItemIdle);
        // The target must also be one of the three idles, so a different animation returned for
        // IDLE is never started from here.
        boolean trustedTarget = target == vanillaIdle || target == emptyHandIdle || target == heldItemIdle;
        if (canSwitch && trustedTarget) {
            // A zero transition time swaps the idle at once.
            animator.playAnimation(target, 0.0f);
        }
    }
}
