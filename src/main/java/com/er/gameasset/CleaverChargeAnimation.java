/*
 * Builds an endless, movement-locked action animation whose root motion carries the entity toward
 * its attack target and stops one main-hand reach short of it. The constructor swaps the inherited
 * states for one span covering all time, then attaches aiming, the destination provider and the
 * coordinate functions.
 */
package com.er.gameasset;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Open-ended cleave charge that closes on the attack target, stopping weapon reach short of it. */
final class CleaverChargeAnimation extends ActionAnimation {
    CleaverChargeAnimation(AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor) {
        super(0.15f, accessor, Armatures.BIPED);
        // The inherited blueprint is cleared so the single span below is the only source of
        // states; its end of Float.MAX_VALUE matches getTotalTime, so the locks hold for the whole
        // play.
        this.stateSpectrumBlueprint.clear();
        this.newTimePair(0.0f, Float.MAX_VALUE)
                .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true)
                .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false)
                .addStateRemoveOld(EntityState.INACTION, true)
                .addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);

        GreatswordAnimations.aimThenCommit(this);
        this.addProperty(AnimationProperty.ActionAnimationProperty.DEST_LOCATION_PROVIDER, CleaverChargeAnimation::targetWithWeaponReach);
        this.addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN, MoveCoordFunctions.TRACE_TARGET_DISTANCE);
        this.addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_TICK, MoveCoordFunctions.TRACE_TARGET_DISTANCE);
    }

    @Override
    public float getTotalTime() {
        // Time never runs out in practice, so the animation ends only when something else replaces
        // it.
        return Float.MAX_VALUE;
    }

    /**
     * Pulls the destination back along the line from the entity to the target by the main-hand
     * reach, clamped between zero and the distance. Example: target 5 away, reach 3 gives a point
     * 2 from the entity; target 2 away, reach becomes 2 and the point is the entity's own
     * position, never behind it. A negative reach counts as 0, giving the target point; with no
     * target location it returns null.
     */
    private static Vec3 targetWithWeaponReach(DynamicAnimation animation, LivingEntityPatch<?> patch) {
        Vec3 targetLocation = MoveCoordFunctions.ATTACK_TARGET_LOCATION.get(animation, patch);
        if (targetLocation == null) {
            return null;
        }
        Vec3 toward = targetLocation.subtract(patch.getOriginal().position());
        double reach = Math.min(toward.length(), Math.max(0.0f, patch.getReach(InteractionHand.MAIN_HAND)));
        return targetLocation.subtract(toward.normalize().scale(reach));
    }

    @Override
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startsFrom, boolean isOnLayer, float convertTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        // A convert-time modifier of exactly 0 is replaced by -0.15; any other value passes
        // through unchanged.
        super.setLinkAnimation(fromAnimation, startsFrom, isOnLayer, convertTimeModifier == 0 ? -0.15f : convertTimeModifier, entitypatch, dest);
    }
}
