/*
 * Hooks item use and release on the client game mode, so the camera and reticle code runs before
 * the game processes either. At the start of useItem, the vanilla camera is told an action
 * happened and the reticle prepares for the use. At the start of releaseUsingItem, the reticle
 * prepares for the release.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraReticle;
import com.er.camera.client.VanillaCamera;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class RangedAimMixin {
    @Inject(method = "useItem", at = @At("HEAD"))
    private void bk$use(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        VanillaCamera.action();
        // This runs for every useItem call, whatever the hand or item, so any filtering belongs to
        // the reticle code.
        CameraReticle.beforeUse(player, hand);
    }

    @Inject(method = "releaseUsingItem", at = @At("HEAD"))
    private void bk$release(Player player, CallbackInfo ci) {
        CameraReticle.beforeRelease(player);
    }
}
