/*
 * Wraps the AnimationTrailParticle constructor inside the provider's createParticle. For a
 * weapon-art animation with a patch, TrailBand picks the hand the trail is drawn for.
 * ReviewedArtSprites then uses the animation's registry name, the entity and that hand's name to
 * decide whether the particle is made, and a veto yields null in place of the particle. Every
 * particle that is made gets TrailBand's rebuilt trail info.
 */
package com.er.mixin;

import com.er.client.TrailBand;
import com.er.client.wake.MagicalArtWake;
import com.er.client.wake.ReviewedArtSprites;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Weapon-art trails whose sprites ReviewedArtSprites doesn't allow for the rendered hand are
 * not created; every other trail particle is built from TrailBand's rebuilt trail info.
 */
@Mixin(targets = "yesman.epicfight.client.particle.AnimationTrailParticle$Provider", remap = false)
public abstract class TrailBandProviderMixin {
    /**
     * allow = 1 together with require = 1 fails the mixin unless exactly one constructor call
     * matches.
     */
    @WrapOperation(method = "createParticle",
            at = @At(value = "NEW", target = "yesman/epicfight/client/particle/AnimationTrailParticle"),
            remap = false, require = 1, allow = 1)
    private AnimationTrailParticle er$ownNativeTrail(ClientLevel level, LivingEntityPatch<?> patch,
                                                     Joint joint, AssetAccessor<? extends StaticAnimation> animation,
                                                     TrailInfo source, Operation<AnimationTrailParticle> original) {
        // A null patch skips the vetting, since the hand and entity come from it, and goes
        // straight to the rebuilt construction.
        if (MagicalArtWake.isWeaponArt(animation) && patch != null) {
            InteractionHand hand = TrailBand.renderedHand(source, patch);
            if (!ReviewedArtSprites.allows(animation.registryName().toString(),
                    patch.getOriginal(), hand.name())) {
                return null;
            }
        }
        return original.call(level, patch, joint, animation, TrailBand.rebuild(source, patch, animation));
    }
}
