/*
 * Replaces MultiOBBCollider.draw, when AshSwingReach reports a positive reach bonus, with a draw
 * of the extended collider it builds. The nested extended.draw call is itself a MultiOBBCollider
 * draw and so passes through this same injection again. The delegating check, together with the
 * beginDraw/endDraw bracket, decides whether a call falls through to the native draw. The original
 * draw is cancelled only after the extended one has been drawn.
 */
package com.er.mixin;

import com.er.combat.AshSwingReach;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Client-only visualization for the extended ash sweep; gameplay uses {@link AshSwingColliderMixin}. */
@Mixin(value = MultiOBBCollider.class, remap = false)
public abstract class AshSwingColliderDrawMixin {

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$drawActualExtendedSweep(PoseStack poseStack, MultiBufferSource buffer,
                                            LivingEntityPatch<?> entityPatch,
                                            AttackAnimation attackAnimation, Joint joint,
                                            float previousElapsedTime, float elapsedTime, float partialTick, float attackSpeed,
                                            CallbackInfo ci) {
        // While AshSwingReach reports delegating, the native draw runs unchanged.
        if (AshSwingReach.delegating()) return;
        // A scale of zero or less means no extension, and the native draw proceeds.
        double replacementScale = AshSwingReach.bonus(entityPatch, attackAnimation, joint);
        if (replacementScale <= 0.0) return;
        MultiOBBCollider extended = AshSwingReach.extended(
                (Collider) (Object) this, replacementScale);
        // If no extended collider can be built, the native draw is used as a fallback.
        if (extended == null) return;

        // endDraw sits in finally so the bracket always closes, even if the nested draw throws.
        AshSwingReach.beginDraw();
        try {
            extended.draw(poseStack, buffer, entityPatch, attackAnimation, joint,
                    previousElapsedTime, elapsedTime, partialTick, attackSpeed);
        } finally {
            AshSwingReach.endDraw();
        }
        // Cancelling here keeps the unextended collider from also being drawn over the extended
        // one.
        ci.cancel();
    }
}
