/*
 * Runs server-side bow and crossbow handling for players who opt in through input messages.
 * `input` records aim and fire flags per player and does the edge-triggered work: it starts a bow
 * draw, releases it, fires a charged crossbow and starts reloads. `tick` drops aim when input goes
 * stale, plays the mid-reload sound and finishes reloads. While vanilla item code fires a shot, a
 * thread-local `Firing` record marks the call, so `stamp` can give the arrow its own speed and
 * flight data. Both entry points then publish a pose message, which is sent only when it differs
 * from the last one sent.
 */
package com.er.ranged;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class RangedServer {
    private RangedServer() {
    }

    /**
     * Per-player state, held weakly by player object; an entry is created on the first input that
     * has the control bit set and removed when input clears it.
     */
    private static final Map<ServerPlayer, State> USERS = new WeakHashMap<>();
    /**
     * Context for one vanilla fire call: `inheritedMomentum` makes `stamp` subtract the shooter's
     * velocity, and `shotKind` (1 partial bow, 2 full bow, 3 crossbow) is copied into the state.
     */
    private record Firing(
            RangedShot shot,
            ServerPlayer owner,
            boolean inheritedMomentum,
            State state,
            int shotKind
    ) {
    }

    /**
     * Set only around the vanilla release or shoot call and removed in a finally block, so a
     * throwing call cannot leave later arrows marked.
     */
    private static final ThreadLocal<Firing> FIRING = new ThreadLocal<>();
    /**
     * Shared by all players and bumped once per published pose, so every sent pose gets a new
     * epoch.
     */
    private static long poseEpoch;

    /**
     * `draw` is the game time the draw began, `reload` the game time the reload ends, and `shot`
     * the time of the last stamped arrow; -1 means none. `ready` is the earliest time a new shot
     * may start, and `message` the time of the last accepted input.
     */
    private static final class State {
        boolean enabled;
        boolean aim;
        boolean primary;
        ItemStack held = ItemStack.EMPTY;
        int slot = -1;
        ResourceKey<Level> dimension;
        long message;
        long draw = -1;
        long reload = -1;
        long ready;
        long reloadStarted;
        boolean middleSound;
        long shot = -1;
        long epoch;
        int shotKind;
        RangedPoseMessage lastPose;
    }

    public static boolean supported(ItemStack held) {
        return held.is(Items.BOW) || held.is(Items.CROSSBOW);
    }

    public static boolean enabled(LivingEntity entity) {
        return entity instanceof ServerPlayer player
                && USERS.get(player) instanceof State state
                && state.enabled
                && supported(player.getMainHandItem());
    }

    public static boolean internalFire() {
        return FIRING.get() != null;
    }

    public static boolean ownsShot(Projectile projectile) {
        var firing = FIRING.get();
        return firing != null && projectile.getOwner() == firing.owner();
    }

    /**
     * Stops item use only if the in-use stack is this exact held object; `enabled`, `held`, `slot`
     * and `dimension` are kept.
     */
    private static void cancelUse(ServerPlayer player, State state) {
        if (player.isUsingItem() && player.getUseItem() == state.held) {
            player.stopUsingItem();
        }
        state.aim = false;
        state.primary = false;
        state.draw = -1;
        state.reload = -1;
    }

    /**
     * Compares stacks by reference, so a different stack object in the hand counts as a change
     * even when its contents are identical.
     */
    private static boolean same(ServerPlayer player, State state) {
        return player.isAlive()
                && !player.isSpectator()
                && player.getMainHandItem() == state.held
                && player.getInventory().selected == state.slot
                && player.level().dimension() == state.dimension
                && supported(state.held);
    }

    /**
     * A player without an Epic Fight patch may always act; with one, the entity state must allow
     * skills and not be hurt or knocked down.
     */
    private static boolean canAct(ServerPlayer player) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        if (patch == null) {
            return true;
        }
        EntityState status = patch.getEntityState();
        return status.canUseSkill() && !status.hurt() && !status.knockDown();
    }

    /**
     * Publishes in a finally block, so viewers get a pose even if handling throws; when input
     * removed the entry, the old state is published and its pose has kind 0.
     */
    public static void input(ServerPlayer player, int flags) {
        var previous = USERS.get(player);
        try {
            inputOwned(player, flags);
        } finally {
            var current = USERS.get(player);
            if (current != null) {
                publish(player, current);
            } else if (previous != null) {
                publish(player, previous);
            }
        }
    }

    // Input flags: 1 = enabled, 2 = aim, 4 = primary; any other bit rejects the message.
    private static void inputOwned(ServerPlayer player, int flags) {
        if ((flags & ~7) != 0) {
            return;
        }
        // Clearing the control bit discards the state entirely, so the next enable starts fresh.
        if ((flags & RangedInputMessage.CONTROLS) == 0) {
            var previous = USERS.remove(player);
            if (previous != null && previous.enabled) {
                previous.enabled = false;
                cancelUse(player, previous);
            }
            return;
        }
        var state = USERS.computeIfAbsent(player, user -> new State());
        state.enabled = (flags & RangedInputMessage.CONTROLS) != 0;
        if (!state.enabled
                || !player.isAlive()
                || player.isSpectator()
                || !supported(player.getMainHandItem())
                || !canAct(player)) {
            cancelUse(player, state);
            return;
        }
        // A changed stack, hotbar slot or dimension cancels any draw or reload and rebinds the
        // state to the current item.
        if (!same(player, state)) {
            cancelUse(player, state);
            state.held = player.getMainHandItem();
            state.slot = player.getInventory().selected;
            state.dimension = player.level().dimension();
        }
        long now = player.level().getGameTime();
        state.message = now;
        boolean aim = (flags & RangedInputMessage.AIM) != 0;
        // Fire only counts while aiming.
        boolean primary = aim && (flags & RangedInputMessage.FIRE) != 0;

        if (!aim && state.held.is(Items.BOW)) {
            state.draw = -1;
            if (player.isUsingItem() && player.getUseItem() == state.held) {
                player.stopUsingItem();
            }
        }
        state.aim = aim;

        // A crossbow fires on the rising edge of fire once `ready` has passed and it is charged;
        // `fireCrossbow` then starts its own reload, so the reload check below skips.
        if (state.held.is(Items.CROSSBOW)) {
            if (aim
                    && primary
                    && !state.primary
                    && now >= state.ready
                    && CrossbowItem.isCharged(state.held)
                    && RangedVanilla.permitStart(player, state.held)) {
                fireCrossbow(player, state, now);
            }
            // While aiming, an uncharged crossbow reloads by itself; `reload < 0` keeps a running
            // reload from restarting.
            if (aim
                    && !CrossbowItem.isCharged(state.held)
                    && state.reload < 0
                    && RangedVanilla.permitStart(player, state.held)) {
                startReload(player, state, now);
            }
        } else {
            if (aim && !player.isUsingItem()) {
                player.startUsingItem(InteractionHand.MAIN_HAND);
            }
            // A draw starts on the rising edge of fire, and `draw < 0` stops a draw already
            // running from restarting.
            if (primary
                    && !state.primary
                    && state.draw < 0
                    && now >= state.ready
                    && hasArrow(player, state.held)
                    && RangedVanilla.permitStart(player, state.held)) {
                state.draw = now;
                player.startUsingItem(InteractionHand.MAIN_HAND);
            }
            // When RMB goes false before a real draw, this does nothing.
            if (!primary && state.primary && aim && state.draw >= 0) {
                fireBow(player, state, now);
            }
        }
        // Stored for edge detection on the next message.
        state.primary = primary;
    }

    private static boolean hasArrow(ServerPlayer player, ItemStack held) {
        // Creative instant-build counts as having arrows.
        return player.getAbilities().instabuild || !player.getProjectile(held).isEmpty();
    }

    /**
     * With no arrow available, nothing starts and `reload` stays -1, so the next aiming input
     * tries again. Example: a vanilla charge of 25 ticks gives 20 reload ticks.
     */
    private static void startReload(ServerPlayer player, State state, long now) {
        if (!hasArrow(player, state.held)) {
            return;
        }
        int vanilla = RangedVanilla.chargeTicks(state.held, player);
        state.reload = now + RangedShot.reloadTicks(vanilla);
        state.reloadStarted = now;
        state.middleSound = false;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CROSSBOW_LOADING_START, SoundSource.PLAYERS, 0.5f, 1f);
        player.startUsingItem(InteractionHand.MAIN_HAND);
    }

    public static void tick(ServerPlayer player) {
        try {
            tickOwned(player);
        } finally {
            var state = USERS.get(player);
            if (state != null) {
                publish(player, state);
            }
        }
    }

    /**
     * Only an enabled state is advanced, and a changed item or a blocked Epic Fight state cancels
     * use before any timing runs.
     */
    private static void tickOwned(ServerPlayer player) {
        var state = USERS.get(player);
        if (state == null || !state.enabled) {
            return;
        }
        if (!same(player, state) || !canAct(player)) {
            cancelUse(player, state);
            return;
        }
        long now = player.level().getGameTime();
        // Drop aim when the client has stopped sending input.
        if (now - state.message > 10L) {
            state.aim = false;
            state.primary = false;
            state.draw = -1;
            // Only a bow's use is stopped; a crossbow reload keeps running without input.
            if (state.held.is(Items.BOW)
                    && player.getUseItem() == state.held) {
                player.stopUsingItem();
            }
        }
        // Plays once per reload at the midpoint: for a reload from tick 100 to 120, it plays on
        // the first tick at or after 110.
        if (state.reload >= 0
                && !state.middleSound
                && now - state.reloadStarted >= (state.reload - state.reloadStarted) / 2L) {
            state.middleSound = true;
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.CROSSBOW_LOADING_MIDDLE, SoundSource.PLAYERS, 0.5f, 1f);
        }
        // The reload is cleared even if loading fails; the end sound then stays silent, and the
        // next aiming input starts a new reload.
        if (state.reload >= 0 && now >= state.reload) {
            state.reload = -1;
            if (RangedVanilla.load(state.held, player)) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.CROSSBOW_LOADING_END, SoundSource.PLAYERS, 0.5f, 1f);
            }
            if (player.getUseItem() == state.held) {
                player.stopUsingItem();
            }
        }
    }

    private static void fireBow(ServerPlayer player, State state, long now) {
        // A draw of 13 ticks or more uses the fully drawn pose.
        int shotKind = now - state.draw >= 13 ? 2 : 1;
        // Draw ticks become seconds, so 13 ticks give 0.65 s, exactly the perfect draw.
        var shot = RangedShot.bow(Math.max(0, now - state.draw) / 20d);
        state.draw = -1;
        FIRING.set(new Firing(shot, player, true, state, shotKind));
        try {
            var bow = (BowItem) state.held.getItem();
            // Passes a time-left value that makes vanilla see a 20-tick charge whatever the real
            // draw was; only the real draw shapes the shot data used by `stamp`.
            bow.releaseUsing(state.held, player.level(), player,
                    RangedVanilla.bowUseDuration(state.held, player) - 20);
        } finally {
            FIRING.remove();
            if (player.getUseItem() == state.held) {
                player.stopUsingItem();
            }
        }
        // Resumes use while still aiming, so the bow stays raised for the next draw; the next shot
        // waits 5 ticks.
        if (state.aim && !state.held.isEmpty()) {
            player.startUsingItem(InteractionHand.MAIN_HAND);
        }
        state.ready = now + 5;
    }

    /**
     * The next crossbow shot may come one tick later, but it needs the reload that starts here.
     */
    private static void fireCrossbow(ServerPlayer player, State state, long now) {
        FIRING.set(new Firing(RangedShot.crossbow(), player, false, state, 3));
        try {
            RangedVanilla.shootCrossbow(state.held, player);
        } finally {
            FIRING.remove();
        }
        state.ready = now + 1;
        startReload(player, state, now);
    }

    // Pose kind: 0 = none, 1 = bow, 2 = crossbow. Flags: 1 = aim, 2 = drawing, 4 = reloading.
    private static RangedPoseMessage pose(ServerPlayer player, State state, long tick, long epoch) {
        // Kind is 0 when disabled or when the hand no longer matches the bound item, and the flags
        // are then all zero.
        int kind = state.enabled && same(player, state)
                ? state.held.is(Items.BOW) ? 1 : 2 : 0;
        int flags = kind == 0 ? 0
                : (state.aim ? 1 : 0)
                | (state.draw >= 0 ? 2 : 0)
                | (state.reload >= 0 ? 4 : 0);
        return new RangedPoseMessage(player.getId(), player.getUUID(), kind, flags, tick, state.draw,
                state.reloadStarted, state.reload, state.shot, state.shotKind, epoch);
    }

    private static void publish(ServerPlayer player, State state) {
        // Built with tick and epoch 0, so the comparison ignores the current time, and the epoch
        // only grows when something visible changed.
        var key = pose(player, state, 0, 0);
        if (key.equals(state.lastPose)) {
            return;
        }
        state.lastPose = key;
        long tick = player.level().getGameTime();
        state.epoch = ++poseEpoch;
        var pose = pose(player, state, tick, state.epoch);
        RangedPackets.sendPose(player, pose);

        // Also send to other players in the same level within 512 blocks.
        for (var other : player.serverLevel().players()) {
            if (other != player && other.distanceToSqr(player) < 512 * 512) {
                RangedPackets.sendPose(other, pose);
            }
        }
    }

    /** Sends the current pose of a watched player to a new watcher. */
    public static void tracking(ServerPlayer watcher, ServerPlayer watched) {
        if (USERS.get(watched) instanceof State state) {
            RangedPackets.sendPose(watcher, pose(watched, state, watched.level().getGameTime(), state.epoch));
        }
    }

    /**
     * Acts only on arrows whose owner is the player in the current fire call; it records the shot
     * time and kind that later poses report.
     */
    public static void stamp(AbstractArrow arrow) {
        var firing = FIRING.get();
        if (firing == null || !ownsShot(arrow)) {
            return;
        }
        var shot = firing.shot();
        var state = firing.state();
        state.shot = firing.owner().level().getGameTime();
        state.shotKind = firing.shotKind();
        ((RangedFlight) arrow).er$rangedShot(shot);
        arrow.setCritArrow(false);
        Vec3 velocity = arrow.getDeltaMovement();
        if (firing.inheritedMomentum()) {
            var owner = firing.owner().getDeltaMovement();
            // Remove the shooter's own velocity; the vertical part only while airborne.
            velocity = velocity.subtract(owner.x, firing.owner().onGround() ? 0d : owner.y, owner.z);
        }
        // Keeps the direction from vanilla and replaces the magnitude with the shot's per-tick
        // speed.
        arrow.setDeltaMovement(velocity.normalize().scale(shot.speed()));
    }
}
