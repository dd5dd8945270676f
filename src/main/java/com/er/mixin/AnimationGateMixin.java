package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;
import com.er.combat.AttackDodgeGate;
import com.er.combat.AttackJumpGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Tells the jump and dodge gates, on both sides, when an animation starts and ends. */
@Mixin(value = StaticAnimation.class, remap = false)
public abstract class AnimationGateMixin {

    @Inject(method = "begin", at = @At("HEAD"))
    private void er$started(LivingEntityPatch<?> patch, CallbackInfo ci) {
        StaticAnimation self = (StaticAnimation) (Object) this;
        AttackJumpGate.started(self, patch);
        AttackDodgeGate.started(self, patch);
        // The buffered jump is the local player's, so it is reached on the logical client only.
        if (patch.isLogicalClient()) BufferedJumpInput.animationStarted(self, patch);
    }

    /** {@code isEnd} is true when the animation ran to its end rather than being replaced. */
    @Inject(method = "end", at = @At("HEAD"))
    private void er$finished(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> next,
                             boolean isEnd, CallbackInfo ci) {
        StaticAnimation self = (StaticAnimation) (Object) this;
        AttackJumpGate.finished(self, patch, isEnd);
        AttackDodgeGate.finished(self, patch, isEnd);
    }
}
