package com.er.weapon;

import com.er.combat.ChargeClips;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.gameasset.WeaponArtAnimations;
import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

//  The growth stage of a growing blade, read off the holder's animator: the charge ticks of a heavy attack,
// the Colossus Slayer strike's progress, or the skill charge while charging.
public final class ColossusStage {
    /**
     * Matches max() of the four-rung ladders.
     */
    public static final int MAX = 3;

    //  Charge ticks at which a non-hold heavy strike reaches the top of its ladder.
    private static final int TIER_FULL = 16;
    //  Elapsed time at which the Colossus Slayer strike counts as fully charged.
    private static final float COLOSSUS_SLAYER_SWING_CONTACT = 0.85F;

    /** A growth ladder: the blade scale per rung and the charge ticks needed to reach each rung above 0. */
    public enum Growth {
        /**
         * Every ticks array is one shorter than its ladder, so stageAt() never passes max(). Every
         * ladder starts at 1, so rung 0 is the unscaled blade.
         */
        NONE      (new double[]{1}, new int[0]),
        SERPENT   (new double[]{1, 1.5, 2, 2.5}, new int[]{4, 8, 16}),
        GLINT_SWORD (new double[]{1, 1.25, 1.5}, new int[]{4, 16}, true),
        GLINT_GREATSWORD (new double[]{1, 1.5, 2}, new int[]{4, 16}, true),
        GLINT_COLOSSAL (new double[]{1, 1.6, 2}, new int[]{4, 16}, true),
        CARIAN_SWORD   (new double[]{1, 1.25, 1.5, 1.75}, new int[]{4, 8, 16}, true),
        CARIAN_GREATSWORD (new double[]{1, 1.5, 1.75, 2}, new int[]{4, 8, 16}, true),
        CARIAN_COLOSSAL   (new double[]{1, 1.2, 1.6, 2}, new int[]{4, 8, 16}, true);

        private final double[] ladder;
        private final int[] ticks;
        private final boolean growsOnHold;

        /**
         * Only NONE and SERPENT use this form, and growsOnHold() forces SERPENT to true anyway.
         */
        Growth(double[] ladder, int[] ticks) { this(ladder, ticks, false); }
        Growth(double[] ladder, int[] ticks, boolean growsOnHold) {
            this.ladder = ladder; this.ticks = ticks; this.growsOnHold = growsOnHold;
        }
        /** Whether the stage follows the held charge; Serpent always does. */
        public boolean growsOnHold() { return this == SERPENT || growsOnHold; }
        public int max() { return ladder.length - 1; }
        /** Rung k's blade scale, clamped to the ladder. */
        public double growth(int stage) { return ladder[Math.max(0, Math.min(ladder.length - 1, stage))]; }
        /** What a hold of {@code chargingTicks} is worth — one rung per threshold reached. */
        public int stageAt(int chargingTicks) {
            // Every threshold reached counts, in any order. For example, SERPENT at 10 ticks
            // passes 4 and 8, giving stage 2.
            int stage = 0;
            for (int tick : ticks) if (chargingTicks >= tick) stage++;
            return stage;
        }
        /** Whether this ladder climbs at all. */
        public boolean grows() { return ladder.length > 1; }
        /** The last charge threshold of this ladder, or 0 if it has none. */
        public int lastTick() { return ticks.length == 0 ? 0 : ticks[ticks.length - 1]; }
    }

    private ColossusStage() {}

    /** The growth ladder the given stack follows. */
    public static Growth growthOf(ItemStack stack) {
        // Null or empty stacks never grow.
        if (stack == null || stack.isEmpty()) return Growth.NONE;
        Growth conjured = ConjuredBlades.growthOf(stack);
        if (conjured != null) return conjured;
        // A Colossus-power greatsword returns here even when its property is glintstone. It grows
        // only with the Serpent Hunter enhancement.
        if (stack.getItem() instanceof LegendaryGreatswordItem legendary && legendary.power() == UniquePower.COLOSSUS) {
            return LegendaryEnhancements.slots(stack).contains(LegendaryEnhancements.Power.SERPENT_HUNTER)
                    ? Growth.SERPENT : Growth.NONE;
        }
        if (WeaponProperties.get(stack) != WeaponProperty.GLINTSTONE) return Growth.NONE;
        // The colossal check comes before the katana check, so a colossal katana takes the
        // colossal ladder.
        if (ColossalGreatsword.is(stack)) return Growth.GLINT_COLOSSAL;
        return stack.getItem() instanceof KatanaItem ? Growth.GLINT_SWORD : Growth.GLINT_GREATSWORD;
    }

    public static boolean isColossus(ItemStack stack) { return growthOf(stack).grows(); }

    public static int colorOf(ItemStack stack) {
        // Every ladder other than SERPENT, NONE included, takes the glintstone color.
        return growthOf(stack) == Growth.SERPENT ? UniquePower.COLOSSUS.color() : WeaponProperty.GLINTSTONE.color();
    }

    /** Current stage of the holder's main-hand weapon, read through its entity patch. */
    public static int of(LivingEntity holder) {
        if (holder == null || !isColossus(holder.getMainHandItem())) return 0;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class);
        return patch == null ? 0 : stageFor(patch);
    }

    /** The stage the given animation strikes at; 0 for anything that is not a heavy attack. */
    public static int of(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation) {
        if (patch == null || animation == null || !isColossus(patch.getOriginal().getMainHandItem())) return 0;
        return HeavyAttacks.is(animation) ? strikeStage(patch.getAnimator(), growthOf(patch.getOriginal().getMainHandItem()), animation) : 0;
    }

    /** The stage a heavy strike lands at, from the charge ticks recorded for the animation. */
    static int strikeStage(Animator animator, ColossusStage.Growth growth,
                           AssetAccessor<? extends StaticAnimation> animation) {
        //  Serpent always strikes at full growth.
        if (growth == ColossusStage.Growth.SERPENT) return growth.max();
        // With no recorded charge, the strike counts as 0 ticks.
        int charge = animator.getVariables()
                .get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), animation)
                .orElse(0);
        if (growth.growsOnHold()) {
            // An instant heavy stops at rung 1, or 0 on a one-rung ladder.
            return HeavyAttacks.isInstant(animation)
                    ? Math.min(1, growth.max()) : growth.stageAt(charge);
        }
        // Ladders that do not grow on hold jump straight to the top at 16 ticks, and otherwise
        // stay at rung 1.
        return charge >= TIER_FULL ? growth.max() : Math.min(1, growth.max());
    }

    /** Charge ticks equivalent of the Colossus Slayer strike's progress, or -1 if it is not playing. */
    static int colossusSlayerChargeTicks(LivingEntityPatch<?> patch) {
        Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        if (player.isEmpty()) return -1;
        // For example, an elapsed time of 0.425 gives progress 0.5 and 8 ticks, which is stage 2
        // on SERPENT. Past 0.85 it stays at 16.
        float progress = Math.min(1F, player.get().getElapsedTime() / COLOSSUS_SLAYER_SWING_CONTACT);
        return Math.round(progress * TIER_FULL);
    }

    private static int colossusSlayerStage(LivingEntityPatch<?> patch, Growth growth) {
        int ticks = colossusSlayerChargeTicks(patch);
        return ticks < 0 ? -1 : growth.stageAt(ticks);
    }

    /** Climbs toward the strike stage as the swing approaches its contact time; -1 if it is not playing. */
    private static int windupStage(Animator animator, Growth growth, AssetAccessor<? extends AttackAnimation> heavy) {
        Optional<AnimationPlayer> player = animator.getPlayer(heavy);
        if (player.isEmpty()) return -1;
        AttackAnimation.Phase[] phases = heavy.get().phases;
        float[] pinned = VisualWindow.of(heavy);
        // A pinned visual window wins over the first phase's contact time. With neither, contact
        // is 0 and the blade is full at once.
        float contact = pinned != null ? pinned[1] : phases.length > 0 ? phases[0].contact : 0F;
        float progress = contact <= 0F ? 1F : Math.min(1F, player.get().getElapsedTime() / contact);
        int strike = strikeStage(animator, growth, heavy);
        // The climb never passes the stage the strike itself will land at.
        return Math.min(strike, growth.stageAt(Math.round(progress * growth.lastTick())));
    }

    /** Current stage of the patch's main-hand weapon. */
    public static int of(LivingEntityPatch<?> patch) {
        if (patch == null || !isColossus(patch.getOriginal().getMainHandItem())) return 0;
        return stageFor(patch);
    }

    /**
     * Order matters: Colossus Slayer first, then a playing heavy attack, then a player's held
     * charge.
     */
    private static int stageFor(LivingEntityPatch<?> patch) {
        Animator animator = patch.getAnimator();
        Growth growth = growthOf(patch.getOriginal().getMainHandItem());
        int colossusSlayer = colossusSlayerStage(patch, growth);
        if (colossusSlayer >= 0) return colossusSlayer;
        AssetAccessor<? extends AttackAnimation> heavy = HeavyAttacks.playing(animator);
        if (heavy != null) {
            // Serpent skips the windup and is already at full growth.
            if (growth != Growth.SERPENT && HeavyAttacks.isInstant(heavy)) {
                int climbing = windupStage(animator, growth, heavy);
                if (climbing >= 0) return climbing;
            }
            return strikeStage(animator, growth, heavy);
        }
        //  While a player holds a charge, the stage follows the skill's charging ticks.
        if (patch instanceof PlayerPatch<?> player && ChargeClips.isCharging(patch)) {
            // Ladders that do not grow on hold stay at rung 0 while charging.
            return growth.growsOnHold() ? growth.stageAt(player.getSkillChargingTicks()) : 0;
        }
        return 0;
    }
}
