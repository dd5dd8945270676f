package com.er.vfx.effect;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Locks a server player's body to their aim while an attack animation plays, so effects that
 * leave along {@link WeaponDirection#bodyForward} go where the player aims, not where a lagging
 * body turned. Clients turn their own bodies; this changes only the server's copy.
 */
public final class AimLock {
    private AimLock() {}

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide) return;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        AnimationPlayer playing = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        if (playing != null && !playing.isEnd() && playing.getRealAnimation() != null
                && playing.getRealAnimation().get() instanceof AttackAnimation) {
            player.yBodyRot = player.getYRot();
        }
    }
}
