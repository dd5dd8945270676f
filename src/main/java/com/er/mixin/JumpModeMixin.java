/*
 * Routes both ways ClientAnimator hands out a jump animation through JumpMode.selected, so a
 * direct getJumpAnimation call and a getLivingMotion lookup for the jump motion end with the same
 * choice. Each hook runs at RETURN, so vanilla computes its animation first and passes it in as
 * the fallback that JumpMode may keep or replace.
 */
package com.er.mixin;

import com.er.client.jump.JumpMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;

@Mixin(value = ClientAnimator.class, remap = false)
public abstract class JumpModeMixin {
    @Inject(method = "getJumpAnimation()Lyesman/epicfight/api/asset/AssetAccessor;",
            at = @At("RETURN"), cancellable = true)
    private void er$jump(CallbackInfoReturnable<AssetAccessor<? extends StaticAnimation>> result) {
        result.setReturnValue(JumpMode.selected((ClientAnimator) (Object) this, result.getReturnValue()));
    }

    @Inject(method = "getLivingMotion(Lyesman/epicfight/api/animation/LivingMotion;)Lyesman/epicfight/api/asset/AssetAccessor;",
            at = @At("RETURN"), cancellable = true)
    private void er$living(LivingMotion motion,
                           CallbackInfoReturnable<AssetAccessor<? extends StaticAnimation>> result) {
        // Other motions keep the vanilla result; only the jump motion is rerouted.
        if (motion == LivingMotions.JUMP) {
            result.setReturnValue(JumpMode.selected((ClientAnimator) (Object) this, result.getReturnValue()));
        }
    }
}
