package com.er.combat;

import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.vfx.effect.AnimationRelease;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Buffers at most one attack cast per player, and a new buffered input replaces the older one. It
 * is used only from the server thread and is not synchronized.
 */
public final class JumpAttackInput {
    private JumpAttackInput() {}

    /**
     * A buffered attack input: dropped once it expires, the weapon changes or {@code valid} fails,
     * and cast once {@code ready} holds.
     */
    private record Pending(ServerPlayer player, long expires, Item weapon,
                           BooleanSupplier valid,
                           BooleanSupplier ready, Runnable cast) {}
    /**
     * Keyed by player object identity, so a respawned or reconnected player, which is a new
     * object, never matches an old entry.
     */
    private static final Map<ServerPlayer, Pending> PENDING = new IdentityHashMap<>();

    /** Drops the player's buffered input. */
    public static void supersedePending(ServerPlayerPatch patch) {
        clear(patch.getOriginal());
    }

    static void clear(ServerPlayer player) { PENDING.remove(player); }
    static void clearAll() { PENDING.clear(); }

    public static final String TAKEOFF = "er_animations:await_takeoff";

    /** Buffers a cast until the player is airborne and the jump-attack gate allows it. */
    public static void deferToTakeoff(ServerPlayerPatch patch, Runnable cast) {
        ServerPlayer player = patch.getOriginal();
        // A rejected input leaves any already-buffered input for this player in place.
        if (!player.isAlive() || player.isSpectator()
            || patch.getEntityState().hurt() || patch.getEntityState().knockDown()) return;
        // Waits up to 5 ticks for the takeoff with the same main-hand item.
        PENDING.put(player, new Pending(player, player.serverLevel().getGameTime() + 5,
            player.getMainHandItem().getItem(), () -> true,
            () -> inAir(player) && AttackJumpGate.allowed(patch), cast));
    }

    /**
     * Buffers a cast pressed during a running non-heavy assembled-weapon attack until basic
     * attacks are allowed again. Returns false when the input is not buffered.
     */
    public static boolean deferToChain(ServerPlayerPatch patch,
                                        SkillContainer container, Runnable cast) {
        ServerPlayer player = patch.getOriginal();
        EntityState state = patch.getEntityState();
        // Only while a live attack animation is playing on the ground.
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // Returning false lets the caller handle the input immediately instead.
        if (!player.isAlive() || player.isSpectator()
            || state.hurt() || state.knockDown() || state.canBasicAttack()
            || player.isUsingItem() || inAir(player)
            || clock == null || clock.isEmpty() || clock.isEnd()
            || clock.getRealAnimation() == null
            || !(clock.getRealAnimation().get() instanceof AttackAnimation))
            return false;
        // Only non-heavy assembled weapon attacks take this path.
        String chainAttack = clock.getRealAnimation().registryName().toString();
        if (!chainAttack.startsWith("er_animations:biped/bk_assembly/")
            || AssembledWeapons.isHeavy(chainAttack)) return false;
        // The release token is rechecked every tick by valid, and one already cancelled refuses
        // buffering outright.
        AnimationRelease.Token token = AnimationRelease.capture(player);
        if (token.cancelled()) return false;
        // The hand stacks are compared by identity in valid, so a swapped or replaced stack drops
        // the input even when it holds the same item.
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        Level level = player.level();
        Skill skill = container.getSkill();
        // Buffer length from config, clamped to 1..14 ticks.
        int ticks = Math.max(1, Math.min(14, ERConfig.inputBufferTicks(8)));
        PENDING.put(player, new Pending(player,
            level.getGameTime() + ticks,
            main.getItem(),
            // The input is abandoned once the release is cancelled or the level, hands or skill change.
            () -> !token.cancelled() && player.level() == level
                && player.getMainHandItem() == main
                && player.getOffhandItem() == off && container.getSkill() == skill
                && !player.isUsingItem() && !inAir(player),
            () -> patch.getEntityState().canBasicAttack(), cast));
        return true;
    }

    public static void tickPending(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        // Casts are collected rather than run in the loop, because a cast that touches PENDING
        // mid-iteration would throw ConcurrentModificationException.
        List<Runnable> fired = new ArrayList<>();
        for (var it = PENDING.values().iterator(); it.hasNext();) {
            Pending pending = it.next();
            ServerPlayer player = pending.player();
            // Entries belonging to another server are skipped but kept, and server start and stop
            // clear them.
            if (player.getServer() != server) continue;
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
            // Drops the entry if the player is no longer the registered instance, has died,
            // changed main-hand item or reached expiry.
            if (server.getPlayerList().getPlayer(player.getUUID()) != player
                || !player.isAlive() || player.getMainHandItem().getItem() != pending.weapon()
                || player.serverLevel().getGameTime() >= pending.expires()) {
                it.remove(); continue;
            }
            if (patch == null || player.isSpectator()
                || patch.getEntityState().hurt() || patch.getEntityState().knockDown()
                || !pending.valid().getAsBoolean()) { it.remove(); continue; }
            // The entry is removed before its cast is queued, so each buffered input fires at most
            // once.
            if (pending.ready().getAsBoolean()) { it.remove(); fired.add(pending.cast()); }
        }
        for (Runnable commit : fired) commit.run(); // after the pass: casts start animations
    }

    /**
     * Whether the player is genuinely airborne: not grounded, gliding, flying, swimming, climbing
     * or riding, and either moving up or with no collision just below the feet.
     */
    public static boolean inAir(Player player) {
        if (player.onGround() || player.isFallFlying() || player.getAbilities().flying
                || player.isInWater() || player.isInLava() || player.onClimbable()
                || player.isPassenger()) return false;
        // Upward motion counts as airborne. Otherwise, any collision 1.0E-4 below the feet means
        // the player is standing even if onGround is not yet set.
        return player.getDeltaMovement().y > 0
            || player.level().noCollision(player, player.getBoundingBox().move(0, -1.0E-4, 0));
    }

    public static boolean hasLight(PlayerPatch<?> patch) {
        // True only while airborne with a main-hand combo whose final entry is an aerial clip.
        return inAir(patch.getOriginal()) && hasLightSlot(patch);
    }

    /** Airborne while a non-aerial attack animation is still playing, and the jump-attack gate allows it. */
    public static boolean afterGroundAttackRecovery(PlayerPatch<?> patch) {
        var player = patch.getOriginal();
        if (!inAir(player) || player.isSpectator()) return false;
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // Requires a live, unfinished ground attack, because aerial clips do not count as
        // recovery.
        return clock != null && !clock.isEmpty() && !clock.isEnd()
            && clock.getRealAnimation() != null
            && clock.getRealAnimation().get() instanceof AttackAnimation a
            && !GreatswordAnimations.isAirClip(a)
            && AttackJumpGate.allowed(patch);
    }

    /** Whether the main-hand combo has more than two entries and ends in an aerial clip. */
    public static boolean hasLightSlot(PlayerPatch<?> patch) {
        // Weapons that disallow changes never get the light slot.
        if (!ERWeapons.allowsWeaponChanges(patch.getOriginal().getMainHandItem()))
            return false;
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (cap == null) return false;
        String style = String.valueOf(cap.getStyle(patch));
        if ("bks_weapon_arts:stance".equals(style)) return false;
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> autos = cap.getAutoAttackMotion(patch);
        // For example, a three-entry combo ending in an air clip qualifies, but a two-entry combo
        // never does.
        return autos != null && autos.size() > 2
            && GreatswordAnimations.isAirClip(autos.get(autos.size() - 1).get());
    }
}
