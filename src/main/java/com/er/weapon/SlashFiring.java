package com.er.weapon;

import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.compat.ArtsWeaponCutPlane;
import com.er.compat.ProjectileMana;
import com.er.compat.PropertyProjectileImpact;
import com.er.config.ERConfig;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.vfx.effect.AnimationRelease;
import com.er.vfx.effect.ForwardArcAim;
import com.er.vfx.effect.WeaponDirection;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Fires enhancement projectiles when a tracked attack animation reaches its release point. */
public final class SlashFiring {
    private SlashFiring() {}

    private static final float FIRE_AT = 0.20F;
    private static final float FIRE_AT_AIR = 0.30F;
    private static final float FIRE_AT_THRUST = 0.30F;
    /**
     * A charged arc turns big at 10 or more charging ticks.
     */
    private static final int BIG_CHARGE_TICKS = 10;
    private static final double CROSS_SPREAD = 1.10;
    private static final double CROSS_CONVERGE = 0.20;
    private static final float SPEED_BIG = 0.95F;
    private static final float SPEED_MEDIUM = 1.15F;
    private static final float DAMAGE_BIG = 8F;
    private static final float DAMAGE_MEDIUM = 5F;
    /**
     * Not a compile-time constant, so it must stay declared above the Arc constants; placed below
     * them, they would capture a null shape.
     */
    private static final SlashShape DEFAULT_SHAPE = SlashShape.CRESCENT;

    /** Which animation and which start of it ({@link AnimationRelease#generation}); one fire per release. */
    private record Fired(Object animation, long generation) {}

    /** Last release fired per entity; weak keys let removed entities drop out. */
    private static final WeakHashMap<LivingEntity, Fired> FIRED = new WeakHashMap<>();

    /** Where the slash starts, relative to the player's eye (see {@link #fire}): forward, then how much below it. */
    private static final double BASE_FORWARD = 1.4;
    /** The 'no aim' value {@link Arc#aimAt} defaults to. */
    private static final float NO_AIM_LOCK = -1f;
    private static final double BASE_DOWN = 0.25;

    /**
     * Release geometry for one attack.
     *
     * <p>{@code orient} picks the slash plane, {@code chargeScaled} lets a full charge make the slash big,
     * {@code crossPair} fires one slash per hand, and {@code fireAt} is the elapsed time at which it releases.
     *
     * <p>{@code roll} overrides the orient-based rotation when it is not NaN.
     */
    private record Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape,
                       double forward, float aimAt, double down, float roll) {
        /**
         * Crescent, base offsets, and NaN roll, so orient decides the rotation.
         */
        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt) {
            this(orient, chargeScaled, crossPair, fireAt, DEFAULT_SHAPE, BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN,
                    Float.NaN);
        }

        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape,
            double forward, float aimAt, double down) {
            this(orient, chargeScaled, crossPair, fireAt, shape, forward, aimAt, down, Float.NaN);
        }

        /** A vertical crescent rolled by {@code degrees}. */
        static Arc rolled(float degrees, boolean chargeScaled, boolean air) {
            // Orient 1. Air swings release at FIRE_AT_AIR.
            return new Arc((byte) 1, chargeScaled, false, air ? FIRE_AT_AIR : FIRE_AT,
                    DEFAULT_SHAPE, BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN, degrees);
        }
    }

    private static final Arc CHARGED_H = new Arc((byte) 0, true, false, FIRE_AT);
    private static final Arc CHARGED_V = new Arc((byte) 1, true, false, FIRE_AT);
    private static final Arc MED_V = new Arc((byte) 1, false, false, FIRE_AT_AIR);
    private static final Arc GS_OH_HEAVY = Arc.rolled(5F, true, false);
    private static final Arc GS_OH_HEAVY2 = Arc.rolled(-80F, true, false);
    private static final Arc JUMP_20 = Arc.rolled(20F, false, true);
    private static final Arc JUMP_25 = Arc.rolled(25F, false, true);
    private static final Arc JUMP_30 = Arc.rolled(30F, false, true);
    private static final Arc JUMP_5 = Arc.rolled(5F, false, true);
    // Vertical crossed pair: one slash per hand, side by side.
    private static final Arc CROSS_V = new Arc((byte) 1, false, true, FIRE_AT_AIR);
    // Diagonal crossed pair: the two lanes mirror each other (orient 3 and 2).
    private static final Arc CROSS_X = new Arc((byte) 2, false, true, FIRE_AT_AIR);
    // A flat slash from the main hand plus a diagonal one from the offhand.
    private static final Arc FLAT_PLUS_DIAG = new Arc((byte) 0, false, true, FIRE_AT_AIR);
    private static final Arc THRUST_BEAM = new Arc((byte) 1, true, false, FIRE_AT_THRUST, SlashShape.SPEAR,
            3.4, 0.15F, 0.55);
    /** The katana's thrusts release earlier than the other thrusts. */
    private static final Arc THRUST_BEAM_FAST = new Arc((byte) 1, true, false,
            0.20000002F, THRUST_BEAM.shape(), THRUST_BEAM.forward(), THRUST_BEAM.aimAt(),
            THRUST_BEAM.down());
    /**
     * Flat, charge-scaled, releasing at 0.1 with default offsets.
     */
    private static final Arc THRUST_ARC_FAST = new Arc((byte) 0, true, false,
            0.1F);

    /** Server-side per-tick check for a tracked swing reaching its release point. */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Server only, and players only; every other entity returns here.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide
                || !(living instanceof Player player)) return;
        ItemStack mainHand = player.getMainHandItem();
        long time = player.level().getGameTime();

        ItemStack offHand = player.getOffhandItem();
        EnhancementProjectile main = EnhancementProjectile.resolve(mainHand, time);
        EnhancementProjectile off = EnhancementProjectile.resolve(offHand, time);
        // Clearing the record lets the next swing fire once a projectile source returns.
        if (main == null && off == null) {
            FIRED.remove(living);
            return;
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(living,
                LivingEntityPatch.class);
        if (patch == null) {
            FIRED.remove(living);
            return;
        }
        Animator animator = patch.getAnimator();

        // Find a tracked attack animation that is playing and not a link transition.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> anim = null;
        Arc arc = null;
        float elapsed = 0F;
        boolean inferredAssembly = false;
        for (Entry e : TABLE) {
            Optional<AnimationPlayer> slot = animator.getPlayer(e.accessor());
            AnimationPlayer p = slot == null ? null : slot.orElse(null);
            // A null slot is treated as not playing. Link transitions into or out of an animation
            // don't count.
            if (p != null && !p.isEnd() && !(p.getAnimation().get() instanceof LinkAnimation)) {
                anim = e.accessor();
                arc = e.arc();
                elapsed = p.getElapsedTime();
                break;
            }
        }
        // Otherwise fall back to an assembled weapon's animation that has a projectile release.
        if (anim == null && animator instanceof ServerAnimator sa) {
            AnimationPlayer animationPlayer = sa.animationPlayer;
            AssetAccessor<? extends StaticAnimation> key = animationPlayer.getRealAnimation();
            ResourceLocation id = key == null ? null : key.registryName();
            if (id != null && !animationPlayer.isEnd() && !(animationPlayer.getAnimation().get() instanceof LinkAnimation)) {
                var release = AssembledWeapons.projectileRelease(id.toString(), false);
                if (release != null) {
                    anim = AnimationManager.byKey(id.toString());
                    elapsed = animationPlayer.getElapsedTime();
                    arc = assembledArc(release);
                    // Only non-thrust assembled releases sample their roll.
                    inferredAssembly = !release.thrust();
                }
            }
        }
        // A non-null anim always comes with a non-null arc. An offhand projectile alone fires only
        // for crossed pairs.
        if (anim == null || (main == null && !arc.crossPair())) {
            FIRED.remove(living);
            return;
        }
        Fired fired = new Fired(anim, AnimationRelease.generation(living));
        // Nothing is recorded before fireAt, so the check repeats each tick until the elapsed time
        // reaches it; an equal record means this start already fired.
        if (elapsed < arc.fireAt() || fired.equals(FIRED.get(living))) return;
        Vec3 aimDir = WeaponDirection.bodyForward(player);
        Vec3 offDir = aimDir;
        // A non-finite sample leaves roll NaN, so orient 0 applies (roll 90).
        if (inferredAssembly) {
            // Assembled slashes take their roll from the weapon's cut plane at the release time.
            float measured = ArtsWeaponCutPlane.sampleRoll(player, anim.get(), arc.fireAt(), aimDir);
            if (Float.isFinite(measured)) arc = new Arc(arc.orient(), arc.chargeScaled(),
                    arc.crossPair(), arc.fireAt(), arc.shape(), arc.forward(), arc.aimAt(),
                    arc.down(), measured);
        }
        // Recorded before either hand is authorized, so a failed mana charge is not retried on
        // later ticks of the same release; the next fire needs a new generation or a different
        // animation.
        FIRED.put(living, fired);

        // Arts skip mana, and run is false for them, so they never take the lowered flat-heavy
        // path.
        boolean art = anim.registryName().getNamespace().equals("bks_weapon_arts");
        boolean boosted = WeaponHits.boostsEnhancements(player, anim);
        int charge = chargeTicksOf(patch, anim);
        // Each hand authorizes independently.
        EnhancementProjectile mainShot = authorize(player, mainHand, main, art);
        // The offhand is authorized only for crossed pairs; each hand can spend its own mana and
        // coating.
        EnhancementProjectile offShot = arc.crossPair() ? authorize(player, offHand, off, art) : null;
        if (mainShot != null || offShot != null) fire(player, mainShot, offShot, arc, charge, boosted, aimDir, offDir, !art);
    }

    /** Arc for an assembled weapon's release: a spear beam for thrusts, otherwise a flat crescent. */
    private static Arc assembledArc(AssembledWeapons.ProjectileRelease release) {
        // Assembled thrusts use the spear shape but the base forward and down, not THRUST_BEAM's
        // 3.4 and 0.55.
        return release.thrust()
                ? new Arc(THRUST_BEAM.orient(), release.charged(), false, release.contact(),
                THRUST_BEAM.shape(), BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN)
                : new Arc((byte) 0, release.charged(), false, release.contact());
    }

    /** Arts and intrinsic projectiles are free, others cost mana; a coating is spent when the projectile comes from one. */
    private static EnhancementProjectile authorize(Player player, ItemStack hand,
                                                   EnhancementProjectile projectile, boolean art) {
        if (projectile == null || !(player instanceof ServerPlayer owner)) return null;
        // Mana is charged only for non-art, non-intrinsic projectiles; on failure nothing is
        // returned and no coating is spent.
        if (!art && !projectile.intrinsic()
                && !ProjectileMana.tryConsume(owner, ERConfig.projectileManaCost())) return null;
        // A coating is spent for arts too.
        if (projectile.coating()) WeaponCoatings.consume(hand);
        return projectile;
    }

    /** Spawns the slashes for one release: a single slash, or one per hand for crossed pairs. */
    private static void fire(Player player, EnhancementProjectile main, EnhancementProjectile off, Arc arc,
                             int charge, boolean boosted, Vec3 aimDir, Vec3 offDir, boolean run) {
        ApprovedWeaponSounds.heavyRelease(player);
        SlashShape shape = arc.shape();
        // Big needs both a charge-scaled arc and at least 10 charging ticks; big slashes also move
        // slower.
        boolean big = arc.chargeScaled() && charge >= BIG_CHARGE_TICKS;
        byte sizeOrdinal = (byte) (big ? 2 : 1);

        Vec3 dir = aimDir;
        // Eye plus forward along the aim, minus down. Defaults looking level along +Z: eye + (0,
        // -0.25, 1.4).
        Vec3 origin = player.getEyePosition().add(dir.scale(arc.forward())).subtract(0, arc.down(), 0);

        // FLAT_PLUS_DIAG shares one origin; there is no lane spread.
        if (arc.crossPair() && arc.orient() == 0) {
            // Flat slash from the main hand, diagonal one (orient 2) from the offhand.
            spawn(player, main, shape, sizeOrdinal, (byte) 0, big, boosted, origin, dir, Float.NaN, run);
            spawn(player, off, shape, sizeOrdinal, (byte) 2, big, boosted, origin, offDir, Float.NaN, run);
            return;
        }

        if (!arc.crossPair()) {
            spawn(player, main, shape, sizeOrdinal, arc.orient(), big, boosted, origin, dir, arc.roll(), run);
            return;
        }

        // Crossed pairs: one lane on each side of the look direction, offhand on the left.
        Vec3 horiz = dir.cross(new Vec3(0, 1, 0));
        if (horiz.lengthSqr() < 1.0E-6) horiz = new Vec3(1, 0, 0);
        horiz = horiz.normalize();
        for (int side = -1; side <= 1; side += 2) {
            // Diagonal pairs mirror each other across the two lanes.
            byte laneOrient = arc.orient();
            // Orient 2 pairs mirror: the left lane gets 3 (roll 45), the right gets 2 (roll -45).
            if (laneOrient == 2) laneOrient = side < 0 ? (byte) 3 : (byte) 2;
            // Lanes sit CROSS_SPREAD to each side, 2.2 apart in total.
            Vec3 lane = origin.add(horiz.scale(side * CROSS_SPREAD));
            spawn(player, side < 0 ? off : main, shape, sizeOrdinal, laneOrient, big, boosted, lane, dir, Float.NaN, run);
        }
    }

    private static void spawn(Player player, EnhancementProjectile proj, SlashShape shape,
                              byte sizeOrdinal, byte orient, boolean big, boolean boosted,
                              Vec3 origin, Vec3 dir, float roll, boolean run) {
        // A null projectile skips only this slash, so a pair can fire one side.
        if (proj == null) return;
        // The passed direction is replaced here: travel and rotation always follow the body's
        // current forward at spawn time.
        dir = WeaponDirection.bodyForward(player);
        // Only crescents are recentered; spears keep their origin.
        if (shape == SlashShape.CRESCENT) {
            origin = ForwardArcAim.centeredOrigin(origin, player.position(),
                    WeaponDirection.bodyForward(player));
        }
        float attack = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Boosted swings double damage and poise.
        int power = boosted ? 2 : 1;
        // Example: attack 10, damage fraction 0.5, boosted: 10 × 0.5 × 2 = 10.
        float damage = attack * proj.damageFraction() * power;
        // A set roll wins; otherwise orient 0 is 90, 2 is -45, 3 is 45, anything else 0.
        float visualRoll = Float.isNaN(roll) ? switch (orient) {
            case 0 -> 90F;
            case 2 -> -45F;
            case 3 -> 45F;
            default -> 0F;
        } : roll;
        // Only non-art crescents whose roll counts as flat are lowered.
        boolean flatHeavy = run && shape == SlashShape.CRESCENT && HorizontalHeavyArc.isFlatRoll(visualRoll);
        if (flatHeavy) origin = HorizontalHeavyArc.lower(origin);

        // Effectively final copies for the lambda.
        Vec3 release = origin;
        Vec3 heading = dir;
        // Poise is 100 and 5, doubled when boosted. When cast returns true, no SlashProjectile is
        // spawned.
        boolean thrown = PropertyProjectileImpact.cast(100 * power, 5 * power,
                () -> shape == SlashShape.SPEAR
                ? ArtsSpear.throwWeaponMarble(player, proj.kind().palette,
                        release, heading, big, damage)
                : flatHeavy
                ? ArtsArc.throwFlatHeavyCrescent(player, proj.kind().palette, release, heading,
                        visualRoll, damage)
                : ArtsArc.throwWeaponCrescent(player, proj.kind().palette,
                        release, heading, visualRoll, damage));
        if (thrown) {
            if (flatHeavy) ArtsArc.playAssignedLaunch(player, proj.kind().palette, release);
            return;
        }

        var slash = new SlashProjectile(player.level(), player, sizeOrdinal, orient, proj.kind().palette,
                shape, damage);
        slash.withWeaponImpact();
        if (flatHeavy) slash.withJumpableHeavyArc();
        if (proj.kind() == EnhancementProjectile.Kind.GRAVITY) slash.withGravityPull();
        slash.withFixedPoise(100 * power, 5 * power);
        // A set roll overrides the orient-based rotation.
        if (!Float.isNaN(roll)) slash.withRoll(roll);
        slash.setPos(origin.x, origin.y, origin.z);
        // Straight along the aim.
        slash.setDeltaMovement(dir.scale(big ? SPEED_BIG : SPEED_MEDIUM));
        // Orient it nose-first along travel (yaw toward dir, pitch up/down);
        slash.setYRot((float) Math.toDegrees(Math.atan2(-dir.x, dir.z)));
        // Clamp to [-1, 1] because asin is NaN outside it. Upward travel gives negative pitch:
        // dir.y = 1 gives -90.
        slash.setXRot((float) Math.toDegrees(-Math.asin(Math.max(-1, Math.min(1, dir.y)))));
        // The launch cue plays only when the entity was actually added and is a crescent.
        if (player.level().addFreshEntity(slash) && shape == SlashShape.CRESCENT) {
            ArtsArc.playAssignedLaunch(player, proj.kind().palette, release);
        }
    }

    /**
     * A tracked attack animation with its release geometry.
     *
     * @param accessor the attack animation
     * @param arc the release timing and geometry for that animation
     */
    private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Arc arc) {}

    /** Charging ticks for a swing, from the animator's synced variables; 0 when unavailable. */
    static int chargeTicksOf(LivingEntityPatch<?> patch,
                             AnimationManager.AnimationAccessor<? extends StaticAnimation> anim) {
        // Any runtime failure reads as 0 charge, so the slash is never big.
        try {
            return patch.getAnimator().getVariables()
                    .get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), anim).orElse(0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * First playing entry wins, so order matters when several tracked animations overlap. It must
     * stay below the Arc constants it references, or static initialization stores nulls.
     */
    private static final Entry[] TABLE = {
            // Greataxe
            new Entry(GreataxeAnimations.HEAVY_ATTACK, CHARGED_H),
            new Entry(GreataxeAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
            new Entry(GreataxeAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
            new Entry(GreataxeAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
            new Entry(GreataxeAnimations.AIR_HEAVY, JUMP_20),
            new Entry(GreataxeAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(GreataxeAnimations.PS_AIR_HEAVY, CROSS_V),
            // Greatsword
            new Entry(GreatswordAnimations.HEAVY_ATTACK, CHARGED_H),
            new Entry(GreatswordAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
            new Entry(GreatswordAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
            new Entry(GreatswordAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
            new Entry(GreatswordAnimations.AIR_HEAVY, JUMP_20),
            new Entry(GreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(GreatswordAnimations.PS_AIR_HEAVY, CROSS_V),
            // Claymore thrusts: a straight beam
            new Entry(ThrustAnimations.CLAYMORE, THRUST_BEAM),
            new Entry(ThrustAnimations.CLAYMORE_SECOND, THRUST_BEAM),
            // Colossal greatsword thrusts
            new Entry(ColossalGreatswordAnimations.THRUST, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.OH_THRUST, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.CARIAN_PIERCER, THRUST_BEAM),
            // Colossal greatsword air heavies
            new Entry(ColossalGreatswordAnimations.AIR_HEAVY, JUMP_20),
            new Entry(ColossalGreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(ColossalGreatswordAnimations.PS_AIR_HEAVY, CROSS_V),
            // Katana thrusts: a beam, except the second offhand thrust, which fires a flat crescent
            new Entry(ThrustAnimations.KATANA, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_SECOND, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_OH, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_OH_SECOND, THRUST_ARC_FAST),
            // Sword air heavies
            new Entry(SwordAnimations.AIR_HEAVY, MED_V),
            new Entry(SwordAnimations.OH_AIR_HEAVY, JUMP_5),
            new Entry(SwordAnimations.PS_AIR_HEAVY, CROSS_X),
            // Katana air heavies
            new Entry(KatanaAnimations.AIR_HEAVY, JUMP_25),
            new Entry(KatanaAnimations.OH_AIR_HEAVY, JUMP_30),
            new Entry(KatanaAnimations.PS_AIR_HEAVY, FLAT_PLUS_DIAG),
    };
}
