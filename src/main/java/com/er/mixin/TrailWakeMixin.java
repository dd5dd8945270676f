package com.er.mixin;

import com.er.client.TrailBand;
import com.er.client.wake.BladeWake;
import com.er.client.wake.MagicalArtWake;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;

/**
 * Sheds blade wakes from the trail edges an animation trail particle makes.
 */
@Mixin(AbstractTrailParticle.class)
public abstract class TrailWakeMixin {
    /**
     * Whether the trail was still due to stay at the start of the current tick.
     */
    @Unique
    private boolean er$windowOpen;

    /**
     * Sampled at HEAD, before the tick body runs, so edges made later in the same tick are judged
     * by the state at its start.
     */
    @Inject(method = "tick", at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberTheWindow(CallbackInfo ci) {
        er$windowOpen = !((TrailParticleAccessor) (Object) this).er$shouldRemove();
    }

    @Inject(method = "makeTrailEdges", at = @At("TAIL"), remap = false, require = 1)
    private void er$shedTheWake(List<Vec3> startPositions, List<Vec3> endPositions,
                                List<AbstractTrailParticle.TrailEdge> dest, CallbackInfo ci) {
        var self = (TrailParticleAccessor) (Object) this;
        // Only edges made into the particle's own edge list, and only for animation trails.
        if (dest != self.er$trailEdges() || !AnimationTrailParticle.class.equals(getClass())) {
            return;
        }
        // This cast relies on the class check above, which guarantees an AnimationTrailParticle.
        var animation = ((AnimationTrailAccessor) (Object) this).er$animation();
        if (!TrailBand.ownsParticle(self.er$trailInfo(), animation)) {
            // Trails TrailBand doesn't own still shed a wake for weapon arts, unsmoothed.
            if (MagicalArtWake.isWeaponArt(animation)) {
                BladeWake.shed((AbstractTrailParticle) (Object) this, self.er$owner(),
                        self.er$trailInfo(), animation, dest, startPositions.size(), er$windowOpen);
            }
            return;
        }
        // Nothing is shed while BladeWake holds the ribbon back.
        if (BladeWake.ribbonWaits(self.er$owner(), self.er$trailInfo(), animation)) {
            return;
        }
        // Smoothing runs before shedding, so the wake follows the smoothed edges. Both calls are
        // sized from this call's start positions.
        TrailSmoothing.smooth(dest, startPositions.size(), WakeConfig.trailSmooth());
        BladeWake.shed((AbstractTrailParticle) (Object) this, self.er$owner(),
                self.er$trailInfo(), animation, dest, startPositions.size(), er$windowOpen);
    }
}
