/*
 * Two hooks on AttackAnimation.attackTick. A redirect replaces each
 * LivingEntityPatch.playSound(SoundEvent, float, float) call inside it with
 * ApprovedWeaponSounds.swing, which receives the animation, the playing accessor and the original
 * sound arguments. A head injection calls GroundShatterPolicy.tick before the native tick logic on
 * every attack tick.
 */
package com.er.mixin;

import com.er.combat.GroundShatterPolicy;
import com.er.weapon.ApprovedWeaponSounds;

import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Routes Epic Fight's weapon-swing sound playback in {@code attackTick} through
 * {@link ApprovedWeaponSounds}.
 */
@Mixin(AttackAnimation.class)
public abstract class ApprovedSwingSoundMixin {

    /**
     * The two trailing parameters are attackTick's own arguments, captured after the call's
     * arguments. Inside attackTick, the native playSound is not invoked directly; any sound now
     * comes from swing.
     */
    @Redirect(method = "attackTick",
            at = @At(value = "INVOKE",
                     target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;playSound(Lnet/minecraft/sounds/SoundEvent;FF)V"),
            remap = false, require = 1)
    private void er$approvedSwing(LivingEntityPatch<?> receiver, SoundEvent sound, float minPitch,
                                  float maxPitch, LivingEntityPatch<?> patch,
                                  AssetAccessor<? extends DynamicAnimation> playing) {
        ApprovedWeaponSounds.swing((AttackAnimation) (Object) this, playing,
                receiver, sound, minPitch, maxPitch);
    }

    /** Each attack tick, the ground shatter policy may add a shatter at a crossed contact. */
    @Inject(method = "attackTick", at = @At("HEAD"), remap = false)
    private void er$additiveShatter(LivingEntityPatch<?> patch, AssetAccessor<? extends DynamicAnimation> playing,
                                    CallbackInfo ci) {
        // This runs at HEAD and does not cancel, so the native attackTick always continues after
        // the policy tick.
        GroundShatterPolicy.tick((AttackAnimation) (Object) this, patch);
    }
}
