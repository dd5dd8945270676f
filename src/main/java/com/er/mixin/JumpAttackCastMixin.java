/*
 * Server-side hooks on Epic Fight's SkillContainer refuse gated dodges, delay jump attacks until
 * the player is airborne, and keep rejected combo presses for later. First, requestCasting and
 * requestHold let JumpAttackInput supersede any pending deferred action. Next, for a combo or
 * greatsword heavy request that carries the er_animations:await_takeoff flag from a grounded
 * player, they strip the flag and hand a copied request to JumpAttackInput.deferToTakeoff,
 * reporting success at once. The deferred lambda calls the same method again without the flag, so
 * it passes through these hooks as an ordinary request.
 */
package com.er.mixin;

import com.er.combat.AttackDodgeGate;
import com.er.combat.JumpAttackInput;
import com.er.skill.GreatswordHeavySkill;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Server-side handling of jump attack casts and holds that wait for takeoff. */
@Mixin(SkillContainer.class)
public abstract class JumpAttackCastMixin {

    /** Defers a flagged combo cast from a grounded player until takeoff. */
    @Inject(method = "requestCasting", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpLight(ServerPlayerPatch patch, CompoundTag parameters,
                                     CallbackInfoReturnable<Boolean> cir) {
        SkillContainer self = (SkillContainer) (Object) this;
        // A dodge inside a locked attack window is refused outright.
        if (self.getSlot() == SkillSlots.DODGE && AttackDodgeGate.blocked(patch)) {
            cir.setReturnValue(false);
            return;
        }
        // Every request that gets past the dodge gate supersedes a pending deferred action,
        // whatever its skill.
        JumpAttackInput.supersedePending(patch);
        if (!(self.getSkill() instanceof ComboAttacks)) return;
        // Unflagged requests, and players without a light slot, cast normally.
        if (parameters == null
                || !parameters.getBoolean("er_animations:await_takeoff")
                || !JumpAttackInput.hasLightSlot(patch)) return;
        // The flag is removed before copying, so the deferred re-call carries no flag and is not
        // deferred a second time.
        parameters.remove("er_animations:await_takeoff");
        CompoundTag deferred = parameters.copy();

        // Already airborne on the server: cast normally.
        if (!patch.getOriginal().onGround()) return;

        JumpAttackInput.deferToTakeoff(patch, () -> self.requestCasting(patch, deferred));
        // Returning true cancels the native cast and reports it as accepted while it waits for
        // takeoff.
        cir.setReturnValue(true);
    }

    /** Defers a flagged greatsword heavy hold from a grounded player until takeoff. */
    @Inject(method = "requestHold", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$waitForJumpHeavy(ServerPlayerPatch patch, CompoundTag parameters,
                                     CallbackInfoReturnable<Boolean> cir) {
        SkillContainer self = (SkillContainer) (Object) this;
        // Unlike requestCasting, holds have no dodge gate and no light-slot requirement.
        JumpAttackInput.supersedePending(patch);
        if (!(self.getSkill() instanceof GreatswordHeavySkill)) return;
        if (parameters == null || !parameters.getBoolean("er_animations:await_takeoff")) {
            return;
        }
        parameters.remove("er_animations:await_takeoff");
        CompoundTag deferred = parameters.copy();
        // Already airborne on the server: hold normally.
        if (!patch.getOriginal().onGround()) return;
        JumpAttackInput.deferToTakeoff(patch, () -> self.requestHold(patch, deferred));
        cir.setReturnValue(true);
    }

    /** Keeps a rejected but reservable combo cast queued to run with the current chain. */
    @WrapOperation(method = "requestCasting",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/skill/SkillContainer;canUse(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;Lyesman/epicfight/api/event/types/player/SkillCastEvent;)Z"),
            remap = false)
    private boolean er$retainServerChainPress(
            SkillContainer self,
            PlayerPatch<?> patch,
            SkillCastEvent event,
            Operation<Boolean> original) {
        // The native canUse result is returned unchanged; this hook only adds a side effect.
        boolean canUse = original.call(self, patch, event);
        // Queues only a server-side combo cast that was refused, was neither cancelled nor
        // executable, and still asked to reserve its key.
        if (!canUse && self.getSkill() instanceof ComboAttacks
                && patch instanceof ServerPlayerPatch serverPatch
                && !event.isCanceled() && !event.isExecutable()
                && event.shouldReserveKey()) {
            // Copying the arguments, or using a new tag when there are none, keeps the queued
            // re-cast independent of the event's tag.
            CompoundTag parameters = event.getArguments() == null
                    ? new CompoundTag() : event.getArguments().copy();
            // deferToChain ties the retry to this container and to the current combo chain.
            JumpAttackInput.deferToChain(serverPatch, self, () -> self.requestCasting(serverPatch, parameters));
        }
        return canUse;
    }

}
