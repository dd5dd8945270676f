/*
 * Rescales melee damage that players deal with Powerstance swings, on the server. onIncomingDamage
 * accepts only Epic Fight damage from a server-side player and skips hits for which
 * ConjuredBlades.pricesHits is true. It picks a multiplier from the animation currently playing
 * and replaces the damage with that multiplier times 0.75 times the summed attack value of both
 * held items. Hits during any other animation keep their original amount.
 */
package com.er.combat;

import com.er.compat.ConjuredBlades;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public final class PowerstanceCombat {

    /**
     * Share of each hand's attack value counted toward the final damage.
     */
    private static final double PER_HAND = 0.75;
    private static final float HEAVY_MULT = 1.20F;
    private PowerstanceCombat() {}

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        DamageSource src = event.getSource();
        if (!(src instanceof EpicFightDamageSource)) return;
        if (!(src.getEntity() instanceof Player player) || player.level().isClientSide) return;
        ServerPlayerPatch patch =
                EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) return;
        if (player instanceof ServerPlayer sp && ConjuredBlades.pricesHits(sp)) return;

        // A zero multiplier means no listed Powerstance animation is playing, so the event amount
        // is left as it was.
        float mult = powerstanceMultiplier(patch);
        if (mult <= 0.0F) return;

        double right = weaponMeleeDamage(player.getMainHandItem());
        double left  = weaponMeleeDamage(player.getOffhandItem());

        // Two-phase sword Powerstance swings get half the multiplier.
        if (isTwoPhaseSwordPs(patch)) mult *= 0.5F;

        // Example: items with +6 and +4 attack modifiers on a normal swing give 1.0 × 0.75 × (7 +
        // 5) = 9.0, and a heavy swing gives 10.8. SwordAnimations.PS_RUN_HEAVY is in both the
        // heavy list and the two-phase check, so it ends at 1.2 × 0.5 = 0.6.
        event.setAmount((float) (mult * PER_HAND * (right + left)));
    }

    /** True while a two-phase sword Powerstance swing is playing. */
    private static boolean isTwoPhaseSwordPs(ServerPlayerPatch patch) {
        Animator a = patch.getAnimator();
        return a.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent();
    }

    private static float powerstanceMultiplier(ServerPlayerPatch patch) {
        Animator a = patch.getAnimator();
        // Heavy air and running attacks are checked first, so they win over the combo and sneak
        // attacks that give 1.0.
        if (a.getPlayer(GreatswordAnimations.PS_AIR_HEAVY).isPresent()
                || a.getPlayer(GreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AIR_HEAVY).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AIR_HEAVY).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_RUN_HEAVY).isPresent()
                || a.getPlayer(SwordAnimations.PS_AIR_HEAVY).isPresent()
                || a.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent()) return HEAVY_MULT;
        if (a.getPlayer(GreatswordAnimations.PS_AUTO1).isPresent()
                || a.getPlayer(GreatswordAnimations.PS_AUTO2).isPresent()
                || a.getPlayer(GreatswordAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(GreatswordAnimations.PS_SNEAK_ATTACK).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO1).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO2).isPresent()
                || a.getPlayer(ColossalGreatswordAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AUTO1).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AUTO2).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(GreataxeAnimations.PS_SNEAK_ATTACK).isPresent()
                || a.getPlayer(SwordAnimations.PS_AUTO1).isPresent()
                || a.getPlayer(SwordAnimations.PS_AUTO2).isPresent()
                || a.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || a.getPlayer(SwordAnimations.PS_AUTO4).isPresent()
                || a.getPlayer(SwordAnimations.PS_SNEAK_ATTACK).isPresent()) return 1.0F;
        return 0.0F;
    }

    /**
     * Adds the item's attack damage modifiers for the main-hand slot to a base of 1.0, using the
     * main-hand slot even for the off-hand item. The one-element array lets the lambda accumulate,
     * and an item with no such modifier counts as 1.0.
     */
    private static double weaponMeleeDamage(ItemStack stack) {
        double[] bonus = {0.0};
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attr, mod) -> {
            if (attr.value() == Attributes.ATTACK_DAMAGE.value()) {
                bonus[0] += mod.amount();
            }
        });
        return 1.0 + bonus[0];
    }
}
