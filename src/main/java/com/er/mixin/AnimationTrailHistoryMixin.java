/*
 * Stops an AnimationTrailParticle from sampling new curve segments once the animation that spawned
 * it is no longer playing on its owner. It also marks sampled edges invisible while the ribbon
 * waits for contact. Only particles whose exact class is AnimationTrailParticle and that TrailBand
 * claims are affected; every other trail runs natively. canCreateNextCurve and createNextCurve
 * both consult er$belongsToCurrentAnimation. createNextCurve additionally repairs a short edge
 * history before native sampling, and its first stored boolean is then OR-ed with
 * BladeWake.ribbonWaits.
 */
package com.er.mixin;

import com.er.client.TrailBand;
import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailCurveHistory;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Keeps the native blade-history sampler from manufacturing a curve after its animation is dead. */
@Mixin(AnimationTrailParticle.class)
public abstract class AnimationTrailHistoryMixin {

    @Shadow(remap = false)
    @Final
    protected AssetAccessor<? extends StaticAnimation> animation;

    @Shadow(remap = false)
    @Final
    protected List<AbstractTrailParticle.TrailEdge> invisibleTrailEdges;

    /**
     * One-way latch: it is set on the first failed ownership check and never cleared. A trail
     * whose animation stops and later restarts therefore stays stopped.
     */
    @Unique
    private boolean er$animationInterrupted;

    @Inject(method = "canCreateNextCurve", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$observeInterruptionBeforeSampling(CallbackInfoReturnable<Boolean> cir) {
        // Returning false skips the native check entirely, so no further curve is requested for a
        // detached trail.
        if (!er$belongsToCurrentAnimation()) cir.setReturnValue(false);
    }

    @Inject(method = "createNextCurve", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void er$keepCurveOnItsOwnAnimation(CallbackInfo ci) {
        // Trails this mod does not own run createNextCurve unmodified.
        if (!er$ownsTrail()) return;
        if (!er$belongsToCurrentAnimation()) {
            ci.cancel();
            return;
        }
        // Before native sampling, the visible and invisible edge lists are handed to
        // repairShortHistory with the trail's interpolateCount. The supplied function copies an
        // edge by building a new TrailEdge from its start, end and lifetime.
        TrailParticleAccessor trail = (TrailParticleAccessor) this;
        TrailCurveHistory.repairShortHistory(trail.er$trailEdges(), invisibleTrailEdges,
                trail.er$trailInfo().interpolateCount(),
                edge -> new AbstractTrailParticle.TrailEdge(edge.start, edge.end, edge.lifetime));
    }

    @Unique
    private boolean er$belongsToCurrentAnimation() {
        // Unowned trails report true, so the canCreateNextCurve hook leaves them alone.
        if (!er$ownsTrail()) return true;
        if (er$animationInterrupted) return false;
        TrailParticleAccessor trail = (TrailParticleAccessor) this;
        // The owner must be a LivingEntityPatch whose entity exists and is alive and whose
        // animator exists; failing any of these latches the interruption.
        if (!(trail.er$owner() instanceof LivingEntityPatch<?> owner)
                || owner.getOriginal() == null || !owner.getOriginal().isAlive()
                || owner.getAnimator() == null) {
            er$animationInterrupted = true;
            return false;
        }
        // The layer player for this animation must still be running the same accessor instance; a
        // different animation on that layer latches too.
        AnimationPlayer player = owner.getAnimator().getPlayerFor(animation);
        if (player == null || player.getRealAnimation() != animation) {
            er$animationInterrupted = true;
            return false;
        }
        return true;
    }

    /** Marks the sampled edge invisible while the ribbon is still waiting for contact. */
    @ModifyVariable(method = "createNextCurve",
            at = @At(value = "STORE", ordinal = 0), ordinal = 0, remap = false,
            require = 1, allow = 1)
    private boolean er$waitForContactInNativeHistory(boolean invisible) {
        if (!er$ownsTrail()) return invisible;
        TrailParticleAccessor trail = (TrailParticleAccessor) this;
        // The OR means an already invisible edge stays invisible; ribbonWaits can only turn a
        // visible edge invisible, never the reverse.
        return invisible || BladeWake.ribbonWaits(trail.er$owner(), trail.er$trailInfo(), animation);
    }

    @Unique
    private boolean er$ownsTrail() {
        // The exact class comparison excludes subclasses of AnimationTrailParticle, even ones
        // TrailBand would accept.
        return AnimationTrailParticle.class.equals(getClass())
                && TrailBand.ownsParticle(
                        ((TrailParticleAccessor) this).er$trailInfo(), animation);
    }
}
