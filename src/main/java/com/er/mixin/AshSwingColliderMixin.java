/*
 * Gives AshSwingReach first say over MultiCollider's entity selection. At the head of
 * updateAndSelectCollideEntity, select receives the collider, the patch, the attack animation, the
 * elapsed-time window, the joint and the partial tick. A non-null list becomes the method's result
 * and the native selection is skipped; null lets the native collision run as usual.
 */
package com.er.mixin;

import com.er.combat.AshSwingReach;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Lets {@link AshSwingReach} replace the collider's entity selection with an extended sweep. */
@Mixin(value = MultiCollider.class, remap = false)
public abstract class AshSwingColliderMixin {

    @Inject(method = "updateAndSelectCollideEntity", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$singleExtendedSweep(LivingEntityPatch<?> entityPatch,
                                        AttackAnimation attackAnimation, float previousElapsedTime,
                                        float elapsedTime, Joint joint, float partialTick,
                                        CallbackInfoReturnable<List<Entity>> ci) {
        List<Entity> replacement = AshSwingReach.select((Collider) (Object) this, entityPatch,
                attackAnimation, previousElapsedTime, elapsedTime, joint, partialTick);
        // A non-null empty list still cancels the native selection, so it means the swing hit
        // nothing, not "use the default".
        if (replacement != null) ci.setReturnValue(replacement);
    }
}
