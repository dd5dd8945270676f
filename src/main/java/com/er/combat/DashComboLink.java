package com.er.combat;

import com.er.gameasset.AssembledWeapons;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Links a dash into the combo: an attack press ({@link LeftAttackMessage}) made during a dash (an
 * Epic Fight dodge) or up to {@link #LINK_TICKS} ticks after it plays the held assembled weapon's
 * "Dash" move, which no combo slot reaches otherwise. Server side only.
 */
public final class DashComboLink {
    private DashComboLink() {}

    /** Ticks after the last dashing tick in which a press still links. */
    private static final int LINK_TICKS = 5;
    /**
     * Game time of each player's last dashing tick. Weak keys, so players that leave are not kept
     * alive.
     */
    private static final Map<ServerPlayer, Long> DASHED = new WeakHashMap<>();

    /** Records every server tick on which a player's real animation is a dodge. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        AnimationPlayer clock = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        if (clock != null && !clock.isEmpty() && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() instanceof DodgeAnimation) {
            DASHED.put(player, player.level().getGameTime());
        }
    }

    /** Plays the Dash move once per dash; weapons without one ignore the press. */
    static void leftAttack(ServerPlayer player) {
        Long dashed = DASHED.get(player);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (dashed == null || patch == null || player.level().getGameTime() - dashed > LINK_TICKS) return;
        AnimationManager.AnimationAccessor<? extends AttackAnimation> dash = AssembledWeapons.select(patch, "Dash");
        if (dash == null) return;
        DASHED.remove(player);
        patch.playAnimationSynchronized(dash, 0.0F);
    }
}
