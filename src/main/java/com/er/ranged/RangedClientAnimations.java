/*
 * Keeps one Playback per entity UUID from the latest RangedPoseMessage, and on each client tick
 * turns it into a clip on that entity's client animator. receive stores poses and drops any whose
 * epoch is lower than the stored one. tick checks that the entity still matches its pose, holds
 * the right weapon and is free to act. It then asks the playback's RangedMotionClock for the
 * current motion and starts or pins the matching clip from RangedAnimations. usesRangedGait reads
 * the same state. STATES is cleared whenever the client level object changes.
 */
package com.er.ranged;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AimAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-side playback of ranged aiming clips driven by received pose messages. Older epochs
 * are ignored and the state is reset when the client level changes.
 */
public final class RangedClientAnimations {
    private RangedClientAnimations() {}

    private static final class Playback {
        RangedPoseMessage pose;
        /**
         * received is the local game time in seconds (ticks / 20) when the pose arrived. tick uses
         * it to advance the pose's server time.
         */
        double received;
        final RangedMotionClock clock = new RangedMotionClock();
        /**
         * The clip this playback last started, or null once stopped. usesRangedGait reports false
         * while it is null.
         */
        AnimationManager.AnimationAccessor<AimAnimation> playing;
        Playback(RangedPoseMessage p, double time) { pose = p; received = time; }
    }

    private static final Map<UUID, Playback> STATES = new HashMap<>();
    private static Object level;

    public static void receive(RangedPoseMessage p) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Comparing level objects by identity drops all stored poses whenever the client level
        // object is replaced.
        if (level != mc.level) { STATES.clear(); level = mc.level; }
        Playback old = STATES.get(p.uuid());
        // Only strictly lower epochs are dropped, so a pose with an equal epoch still replaces the
        // stored one.
        if (old != null && p.epoch() < old.pose.epoch()) return;
        if (old == null) STATES.put(p.uuid(), new Playback(p, mc.level.getGameTime() / 20.0));
        else { old.pose = p; old.received = mc.level.getGameTime() / 20.0; }
    }

    /** True while a matching, living entity is playing a ranged clip with the matching weapon in hand. */
    public static boolean usesRangedGait(LivingEntity entity) {
        Playback playback = STATES.get(entity.getUUID());
        // The pose's entity id must match as well as the UUID key; otherwise the result is false.
        if (playback == null || playback.playing == null || playback.pose.id() != entity.getId()) return false;
        var client = Minecraft.getInstance();
        // Kind 1 needs a bow and kind 2 a crossbow in the main hand. For the local player,
        // RangedInput must also own the controls.
        return level == client.level && entity.isAlive()
                && (entity != client.player || RangedInput.ownsControls())
                && ((playback.pose.kind() == 1 && entity.getMainHandItem().is(Items.BOW))
                || (playback.pose.kind() == 2 && entity.getMainHandItem().is(Items.CROSSBOW)));
    }

    public static void tick() {
        var mc = Minecraft.getInstance();
        // With no level, all state is dropped and the level marker is reset to null.
        if (mc.level == null) { STATES.clear(); level = null; return; }
        if (level != mc.level) { STATES.clear(); level = mc.level; }
        // While the game is paused nothing advances, so clips and clocks keep their current state.
        if (mc.isPaused()) return;
        double localNow = mc.level.getGameTime() / 20.0;
        Iterator<Playback> states = STATES.values().iterator();
        while (states.hasNext()) {
            Playback p = states.next();
            Entity entity = mc.level.getEntity(p.pose.id());
            if (entity == null) {
                // An entity missing from the level keeps its playback for five seconds of local
                // time after its last pose. After that the playback is removed.
                if (localNow - p.received > 5.0) states.remove();
                continue;
            }
            // If the id now names a non-living entity or one with a different UUID, the stored
            // state is discarded.
            if (!(entity instanceof LivingEntity living) || !entity.getUUID().equals(p.pose.uuid())) {
                states.remove();
                continue;
            }
            var patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            // Entities without a patch are skipped but their state is kept.
            if (patch == null) continue;
            int kind = p.pose.kind();
            ItemStack weapon = living.getMainHandItem();
            boolean valid = kind != 0 && entity.isAlive()
                    && (kind == 1 ? weapon.is(Items.BOW) : weapon.is(Items.CROSSBOW));
            // Kind 0, a wrong weapon or death stops the clip and removes the state. The two cases
            // below only stop the clip and keep the pose for later ticks: the local player without
            // controls, and an entity that cannot use skills, is hurt or is knocked down.
            if (!valid) { stop(p, patch); states.remove(); continue; }
            if (entity == mc.player && !RangedInput.ownsControls()) { stop(p, patch); continue; }
            EntityState state = patch.getEntityState();
            if (!state.canUseSkill() || state.hurt() || state.knockDown()) { stop(p, patch); continue; }
            // Estimated server time: a serverTick of 2000 received at local 100.0 s gives 100.0 s;
            // at local 101.5 s, now = 100.0 + 1.5 = 101.5 s.
            double now = p.pose.serverTick() / 20.0 + (localNow - p.received);
            var motion = p.clock.update(kind, p.pose.flags(), now, p.pose.draw(),
                    p.pose.reloadStart(), p.pose.reloadEnd(), p.pose.shot(), p.pose.shotKind());
            var clip = RangedAnimations.get(kind == 1 ? "bow" : "crossbow", motion.name());
            if (clip == null) continue;
            ClientAnimator animator = patch.getClientAnimator();
            // Restarts the clip only when the motion changed or the animator is no longer playing
            // it, so a running clip is not restarted every tick.
            if (p.playing != clip || !animator.isPlaying(clip)) {
                animator.playAnimation(clip, 0.0F);
                p.playing = clip;
            }
            // A pinned motion forces the clip to the clock's time, with the previous elapsed time
            // set 0.05 s earlier but not below 0. For example, time 0.3 sets 0.25 then 0.3, and
            // time 0.02 sets 0 then 0.02.
            if (motion.pinned()) {
                AnimationPlayer player = animator.getPlayerFor(clip);
                if (player.getAnimation() == clip)
                    player.setElapsedTime(Math.max(0.0F, motion.time() - 0.05F), motion.time());
            }
        }
    }

    /**
     * Stops the animator only when a clip is recorded and a patch exists, but always clears
     * playing so the next valid tick starts the clip again.
     */
    private static void stop(Playback p, LivingEntityPatch<?> patch) {
        if (p.playing != null && patch != null) patch.getClientAnimator().stopPlaying(p.playing);
        p.playing = null;
    }
}
