/*
 * Mixins into Epic Fight's client control engine change how attack, guard and dodge input is
 * handled, but only while ownsInput holds, meaning the main-hand stack passes
 * ERWeapons.allowsWeaponChanges. Shadowed engine fields hold the reserved key, its countdown, the
 * holding key and slot, and the press toggles, and the hooks read and reset these directly. Within
 * one handleEpicFightKeyMappings pass, HEAD clears the dodge flag and the wrapped sendCastRequest
 * calls may set it. maybeGuard checks it, and TAIL records whether guard was down and may turn an
 * expired weapon-innate reservation into a light press.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.JumpAttackInput;
import com.er.config.ERConfig;
import com.er.gameasset.ERWeapons;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Adjusts Epic Fight's client input buffering and attack permission while the
 *  main-hand weapon is one this mod manages. */
@Mixin(ControlEngine.class)
public class InputBufferMixin {

    /**
     * These are shadows of the engine's private input state; writing to them changes what the
     * engine does in its own later steps.
     */
    @Shadow private KeyMapping reservedKey;
    @Shadow private int reserveCounter;
    @Shadow private KeyMapping currentHoldingKey;
    @Shadow private yesman.epicfight.skill.SkillSlot reservedOrHoldingSkillSlot;
    @Shadow private boolean attackLightPressToggle;
    @Shadow private boolean weaponInnatePressToggle;
    @Shadow private int weaponInnatePressCounter;
    @Shadow private LocalPlayerPatch playerpatch;

    /** Lets crouch attacks and jump attacks pass the client's attack precheck. */
    @WrapOperation(
            method = "maybeAttack",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;canPlayAttackAnimation()Z"),
            require = 1, remap = false
    )
    private boolean er_animations$acceptJumpAttackAimedAtGround(LocalPlayerPatch patch, Operation<Boolean> original) {
        // The native check runs first, and only a refusal on a managed weapon is reconsidered.
        boolean nativeAllowed = original.call(patch);
        if (nativeAllowed || !er_animations$ownsInput(patch)) {
            return nativeAllowed;
        }
        // A crouch attack request overrides the refusal.
        if (ERClientEvents.requestsCrouchAttack(patch)) {
            return true;
        }
        // Otherwise the attack is allowed only outside vanilla mode, with the player airborne or a
        // takeoff pending, and then only if hasLightSlot agrees.
        if (patch.isVanillaMode()
                || (!JumpAttackInput.inAir(patch.getOriginal())
                && !ERClientEvents.takeoffPending(patch))) {
            return false;
        }
        return JumpAttackInput.hasLightSlot(patch);
    }

/** Turns an expired, unexecuted weapon-innate reservation into a light attack
 *  press when the config allows it and the combo skill can execute. */
@Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
private void er_animations$salvageExpiredHeavy(CallbackInfo ci) {
    // Acts only on a managed weapon, with the config option on, and with a weapon-innate
    // reservation whose counter has run down to zero.
    if (!er_animations$ownsInput(playerpatch)
            || !ERConfig.heavyFallsBackToLight()
            || reservedKey == null || reserveCounter != 0
            || reservedOrHoldingSkillSlot != SkillSlots.WEAPON_INNATE
            || playerpatch == null) {
        return;
    }
    // The weapon-innate key is still held, so this is not an expired tap.
    if (attackLightPressToggle || InputManager.isActionActive(EpicFightInputAction.WEAPON_INNATE_SKILL)) {
        return;
    }
    // The combo attack skill must be in an executable state for this player.
    SkillContainer basic = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);
    if (basic == null || basic.getSkill() == null
            || !basic.getSkill().isExecutableState(playerpatch)) {
        return;
    }
    // Raising the toggle makes the engine see a pending light press.
    attackLightPressToggle = true;
}

/** Replaces Epic Fight's default reservation window with the configured one
 *  on weapons this mod manages. */
@ModifyConstant(
        method = "reserveKey(Lyesman/epicfight/skill/SkillSlot;Lnet/minecraft/client/KeyMapping;)V",
        constant = @Constant(intValue = 8), remap = false
)
private int er_animations$inputBufferTicks(int epicFightDefault) {
    // Example: where the engine uses 8 ticks, a managed weapon gets whatever
    // ERConfig.inputBufferTicks returns for 8, and other weapons keep 8.
    return er_animations$ownsInput(playerpatch)
            ? ERConfig.inputBufferTicks(epicFightDefault)
            : epicFightDefault;
}

    @Unique
    private static boolean er_animations$ownsInput(LocalPlayerPatch patch) {
        // A null patch or a null player counts as unmanaged, so every hook falls back to native
        // behaviour.
        return patch != null && patch.getOriginal() != null
                && ERWeapons.allowsWeaponChanges(patch.getOriginal().getMainHandItem());
    }

    /**
     * Guard action state at the end of the previous key-handling pass.
     */
    @Unique
    private boolean er$guardWasDown;
    /**
     * Set when a dodge cast executes during the current key-handling pass; cleared at that pass's
     * HEAD.
     */
    @Unique
    private boolean er$dodgeCommittedThisTick;

    /** When a dodge is cast, cancels a held guard and drops pending attack input. */
    @WrapOperation(
            method = {"maybeDodge", "handleEpicFightKeyMappings"},
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/skill/SkillContainer;sendCastRequest(Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;Lyesman/epicfight/client/events/engine/ControlEngine;)Lyesman/epicfight/api/event/types/player/SkillCastEvent;"),
            require = 1, remap = false
    )
    private SkillCastEvent er$commitDodgeInput(SkillContainer container, LocalPlayerPatch patch,
                                               ControlEngine engine,
                                               Operation<SkillCastEvent> original) {
        // The cast request is always sent first; the steps below only react to its result.
        SkillCastEvent event = original.call(container, patch, engine);
        // A dodge that executes or reserves its key ends a guard that is being held.
        if (container.getSlot() == SkillSlots.DODGE && er_animations$ownsInput(patch)
                && (event.isExecutable() || event.shouldReserveKey())
                && currentHoldingKey != null
                && reservedOrHoldingSkillSlot == SkillSlots.GUARD) {
            SkillContainer guard = patch.getSkill(SkillSlots.GUARD);
            // resetHolding clears the held guard, and the guard skill is then cancelled with its
            // gathered arguments both on the client and by a request to the server.
            patch.resetHolding();
            if (guard != null && guard.getSkill() != null) {
                CompoundTag arguments = new CompoundTag();
                guard.getSkill().gatherArguments(guard, engine, arguments);
                guard.getSkill().cancelOnClient(guard, arguments);
                guard.sendCancelRequest(patch, engine);
            }
            engine.releaseAllServedKeys();
        }
        // A combo cast sent just before takeoff asks the server to wait for the jump.
        if (event.isExecutable() && container.getSlot() == SkillSlots.COMBO_ATTACKS
                && er_animations$ownsInput(patch) && ERClientEvents.takeoffPending(patch)) {
            // Marks the cast arguments with the TAKEOFF flag, and takeoffCastSent records that the
            // cast went out while a takeoff was pending.
            event.getArguments().putBoolean(JumpAttackInput.TAKEOFF, true);
            ERClientEvents.takeoffCastSent(patch);
        }
        if (event.isExecutable() && er_animations$ownsInput(patch)
                && container.getSlot() == SkillSlots.DODGE) {
            // Read by the maybeGuard hook until the next pass clears it.
            er$dodgeCommittedThisTick = true;
            // An executed dodge discards pending light and weapon-innate presses.
            attackLightPressToggle = false;
            weaponInnatePressToggle = false;
            weaponInnatePressCounter = 0;
            // A reservation held for the combo or weapon-innate slot is released as well, so a
            // buffered attack does not follow the dodge.
            if (reservedKey != null
                    && (reservedOrHoldingSkillSlot == SkillSlots.COMBO_ATTACKS
                    || reservedOrHoldingSkillSlot == SkillSlots.WEAPON_INNATE)) {
                engine.releaseAllServedKeys();
            }
        }
        return event;
    }

    /**
     * Runs before any cast in the pass, so the flag describes the current pass only.
     */
    @Inject(method = "handleEpicFightKeyMappings", at = @At("HEAD"), remap = false)
    private void er$beginInputTick(CallbackInfo ci) {
        er$dodgeCommittedThisTick = false;
    }

    @Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
    private void er$rememberGuardInput(CallbackInfo ci) {
        // Stored at TAIL, so the next pass's maybeGuard hook sees whether guard was already down
        // before that pass.
        er$guardWasDown = InputManager.isActionActive(EpicFightInputAction.GUARD);
    }

    /** Skips guard handling in a tick where a dodge was committed, or when guard
     *  was already down while a dodge is reserved. */
    @Inject(method = "maybeGuard", at = @At("HEAD"), cancellable = true, remap = false)
    private void er$preservePendingDodge(CallbackInfo ci) {
        // Cancels guard handling when a dodge executed in this pass, or when guard was already
        // held in the last pass while a dodge reservation waits, which leaves that reservation in
        // place.
        if (!er_animations$ownsInput(playerpatch)
                || (!er$dodgeCommittedThisTick && !(er$guardWasDown
                && reservedKey != null
                && reservedOrHoldingSkillSlot == SkillSlots.DODGE))) {
            return;
        }
        ci.cancel();
    }

}
