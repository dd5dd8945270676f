package com.er.mixin;

import com.er.ranged.RangedInput;
import com.er.ranged.RangedVanilla;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows the local player's bow drawn as far as the predicted input clock has pulled it,
 * by substituting RangedInput's visual use ticks for the native use timer.
 */
@Mixin(LivingEntity.class)
public abstract class RangedDrawVisualMixin {
    // Only the local player's bow, and only while RangedInput owns the controls.
    private boolean er$localBow() {
        // Compared by identity with the client's own player, so remote players' bows keep the
        // native timer.
        return (Object) this == Minecraft.getInstance().player
                && RangedInput.ownsControls()
                && ((LivingEntity) (Object) this).getUseItem().is(Items.BOW);
    }

    /**
     * Both hooks read the same visual tick count, so the elapsed draw and the remaining time stay
     * consistent.
     */
    @Inject(method = "getTicksUsingItem", at = @At("HEAD"), cancellable = true)
    private void er$drawClock(CallbackInfoReturnable<Integer> result) {
        if (er$localBow()) {
            result.setReturnValue(RangedInput.visualUseTicks());
        }
    }

    @Inject(method = "getUseItemRemainingTicks", at = @At("HEAD"), cancellable = true)
    private void er$nativeModelPull(CallbackInfoReturnable<Integer> result) {
        if (er$localBow()) {
            LivingEntity self = (LivingEntity) (Object) this;
            // Derived so that duration minus remaining equals the visual ticks. For example, a
            // duration of 100 and 12 visual ticks returns 88, and 100 - 88 gives 12 back.
            result.setReturnValue(RangedVanilla.bowUseDuration(self.getUseItem(), self)
                    - RangedInput.visualUseTicks());
        }
    }
}
