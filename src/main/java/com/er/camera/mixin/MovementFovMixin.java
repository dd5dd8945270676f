/*
 * For the local player while CameraClient.active() is true, pins the field-of-view modifier to 1.1
 * when flying or 1 otherwise: once in the middle of the computation and again at return while a
 * bow is in use. Other players, and the local player while inactive, keep the native value.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.BowItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class MovementFovMixin {
    /**
     * The value at the third store into the first float local is replaced; (Object) this == player
     * limits this to the local player.
     */
    @ModifyVariable(
            method = "getFieldOfViewModifier",
            at = @At(value = "STORE", ordinal = 2),
            ordinal = 0
    )
    private float bk$movementFov(float original) {
        LocalPlayer player = Minecraft.getInstance().player;
        return (Object) this == player && CameraClient.active()
                ? (player.getAbilities().flying ? 1.1F : 1F)
                : original;
    }

    /**
     * Runs at return, after later steps have used the pinned value, and overrides the result only
     * while the local player is using a bow.
     */
    @Inject(method = "getFieldOfViewModifier", at = @At("RETURN"), cancellable = true)
    private void bk$bowFov(CallbackInfoReturnable<Float> cir) {
        LocalPlayer p = Minecraft.getInstance().player;
        if ((Object) this != p || !CameraClient.active() || !p.isUsingItem()
                || !(p.getUseItem().getItem() instanceof BowItem)) return;
        cir.setReturnValue(p.getAbilities().flying ? 1.1F : 1F);
    }
}
