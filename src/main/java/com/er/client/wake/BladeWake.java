/*
 * Spawns elemental wake particles and plays elemental swing sounds along a weapon's swing trail on
 * the client. Each trail snapshot calls shed. It checks trail ownership, art-sprite permission and
 * the wake lane. It then resolves the wake key and part list and scatters particles between
 * neighbouring trail edges through spawn. SWINGS holds one Swing per owner, so every trail of one
 * swing shares a single wind angle and move class. inContact and ribbonWaits compare the animation
 * player's elapsed time against visual windows or attack phases. elemental decides whether a stack
 * carries any element at all.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.client.TrailBand;
import com.er.client.TrailOwnership;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Thin swing-wake orchestration over visual facts, config, animation state, cloud spawning, and Sfx. */
public final class BladeWake {

    /** Seed spawns per edge span per trail tick per full-intensity wake; a part's
     *  {@code rate} multiplies this. */
    public static final double DENSITY = 2.0;
    /** Cloud reach along the wind direction. */
    public static final double REACH = 0.3;

    /** Weak on the owner: the slices of one swing share one wind angle, the next swing
     *  re-rolls. */
    private static final Map<LivingEntityPatch<?>, Swing> SWINGS = new WeakHashMap<>();

    private static final double PERFUME_PARTICLE_SCALE = 1.33D;
    /**
     * Perfume bottles use the length of this fixed vector, about 1.536, as their blade length
     * instead of the trail's end vector.
     */
    private static final double PERFUME_WAKE_UNIT = Math.hypot(1.521875D, 0.20648399283546115D);

    private BladeWake() {}

    private static Swing swingOf(LivingEntityPatch<?> owner, AbstractTrailParticle<?> particle,
            AssetAccessor<? extends StaticAnimation> animation, int tick, RandomSource random) {
        // The swing is reused if this trail particle already belongs to it, or if it has the same
        // animation accessor (compared by reference) and the same tick. For example, two trails of
        // one animation that start on tick 100 share one swing, while an unknown trail on tick 101
        // rolls a new swing.
        Swing swing = SWINGS.get(owner);
        if (swing == null || !(swing.trails.containsKey(particle)
                || swing.animation == animation && swing.tick == tick)) {
            swing = new Swing(animation, tick, MoveClass.of(owner, animation),
                    random.nextDouble() * Math.PI * 2, new WeakHashMap<>());
            SWINGS.put(owner, swing);
        }
        // Registering the particle lets its later snapshots match through containsKey; shed reads
        // the map's size to detect the first slice of a swing.
        swing.trails.put(particle, Boolean.TRUE);
        return swing;
    }
    /** Weapon wakes belong to the active attack phase, or to the animation's visual window
     *  when it has one. */
    public static boolean inContact(LivingEntityPatch<?> owner,
            AssetAccessor<? extends StaticAnimation> accessor) {
        if (accessor == null || owner == null || owner.getAnimator() == null) {
            return true;  // without animation data the wake is never held back
        }
        // Animations that are not attacks never hold back a wake.
        AttackAnimation attack = attackOf(accessor);
        if (attack == null) {
            return true;
        }
        AnimationPlayer player = owner.getAnimator().getPlayerFor(accessor);
        if (player == null) {
            return true;
        }
        float elapsed = player.getElapsedTime();
        float[] visual = VisualWindow.of(accessor);
        // A visual window, when the animation has one, decides alone and the attack phases are not
        // consulted.
        if (visual != null) {
            return VisualWindow.covers(visual, elapsed);
        }
        // Each phase's window is inclusive from preDelay to contact; elapsed time inside any phase
        // counts as contact.
        for (AttackAnimation.Phase phase : attack.phases) {
            if (elapsed >= phase.preDelay && elapsed <= phase.contact) {
                return true;
            }
        }
        return false;
    }

    private static AttackAnimation attackOf(AssetAccessor<? extends StaticAnimation> accessor) {
        if (accessor == null) {
            return null;
        }
        try {
            // If get throws a RuntimeException, the animation is treated as not being an attack.
            return accessor.get() instanceof AttackAnimation at ? at : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Whole-gate predicate: whether the stack carries an element, either a natural class wake
     * or an active coating, conjured wake, elemental property or legendary power.
     */
    public static boolean elemental(ItemStack stack) {
        // Delegates with Long.MIN_VALUE as the game time passed to the coating checks.
        return elemental(stack, Long.MIN_VALUE);
    }

    public static boolean elemental(ItemStack stack, long gameTime) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // Natural class wakes count before the active check, so they pass even when active returns
        // false.
        if (!WeaponCoatings.naturalVisualWakes(stack).isEmpty()) {
            return true;
        }
        // When active is false, none of the checks below run, so conjured wakes, properties and
        // legendary powers also count as non-elemental.
        if (!WeaponCoatings.active(stack, gameTime)) {
            return false;
        }
        if (WeaponCoatings.kind(stack, gameTime) != null) {
            return true;
        }
        if (ConjuredBlades.wakeOf(stack) != null) {
            return true;
        }
        WeaponProperty property = WeaponProperties.get(stack);
        // A present property decides on its own; the legendary key is consulted only when there is
        // no property.
        if (property != null) {
            return property.elemental();
        }
        return legendaryKey(stack) != null;
    }

    /**
     * The element key of a legendary weapon, or {@code null} for anything that isn't one. The
     * serpent-hunting greatsword is matched by its registry path.
     */
    private static String legendaryKey(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only the path is compared, so an item with this path in any namespace gets the wind key.
        if (id != null && "greatsword_of_serpent_hunting".equals(id.getPath())) {
            return "wind";
        }
        return stack.getItem() instanceof LegendaryGreatswordItem w && w.power() != null
                ? w.power().wakeKey() : null;
    }

    /** A stateless voice for one elemental swing, tiered by move weight. */
    private static void elementSound(ClientLevel local, LivingEntity holder, String key, MoveClass move) {
        elementSound(local, holder, key, move, null);
    }

    /**
     * Plays the elemental swing voice for a wake key; reviewed swing sounds take precedence over
     * the {@link Sfx} fallback.
     *
     * @param clip the swinging animation's path; a thrust-like clip gets the THRUST moment
     *             whatever its weight class says
     */
    public static void elementSound(ClientLevel local, LivingEntity holder, String key, MoveClass move,
            String clip) {
        Sfx.Family family = Sfx.family(key);
        // Keys whose family is NONE stay silent.
        if (family == Sfx.Family.NONE) {
            return;
        }
        // A case-sensitive substring match anywhere in the clip path, so a path containing "stab"
        // picks THRUST even for a HEAVY move.
        boolean thrust = clip != null && clip.matches(".*(thrust|stab|pierce|lunge|impal).*");
        // Without a thrust clip, HEAVY maps to SWING_SLOW and ATTACK to SWING_FAST; SLASH, SKILL
        // and every other class fall to SWING_MEDIUM.
        Sfx.Moment moment = thrust ? Sfx.Moment.THRUST
                : move == MoveClass.HEAVY ? Sfx.Moment.SWING_SLOW
                : move == MoveClass.ATTACK ? Sfx.Moment.SWING_FAST : Sfx.Moment.SWING_MEDIUM;
        // Volume by class: SLASH 0.325, SKILL 0.275, HEAVY 0.25, anything else 0.2.
        float volume = move == MoveClass.SLASH ? 0.325f
                : move == MoveClass.SKILL ? 0.275f : move == MoveClass.HEAVY ? 0.25f : 0.2f;
        // The reviewed sound reports whether it played; the Sfx fallback runs only when it returns
        // false. Both sound one block above the holder's feet.
        if (!ReviewedSwingSounds.moment(local, holder.getX(), holder.getY() + 1, holder.getZ(),
                family, moment, volume)) {
            Sfx.Client.moment(local, holder.getX(), holder.getY() + 1, holder.getZ(),
                    family, moment, volume);
        }
    }

    /**
     * Whether an owned, elemental combo or skill attack should hold its ribbon back because the
     * trail's start has not been reached yet. Any early return lets the ribbon through.
     */
    public static boolean ribbonWaits(EntityPatch<?> holder, TrailInfo trail,
            AssetAccessor<? extends StaticAnimation> animation) {
        if (!TrailOwnership.owns(animation)) {
            return false;
        }
        if (DeathFireWake.matches(animation)) {
            return false;
        }
        if (!(holder instanceof LivingEntityPatch patch) || patch.getOriginal() == null
                || animation == null) {
            return false;
        }
        StaticAnimation anim;
        try {
            anim = animation.get();
        } catch (RuntimeException unregistered) {
            return false;
        }
        if (!(anim instanceof AttackAnimation attack) || attack.phases.length == 0) {
            return false;
        }
        // Combo attacks always qualify; other attacks qualify only when their move class is SKILL.
        if (!(anim instanceof ComboAttackAnimation)) {
            if (MoveClass.of(patch, animation) != MoveClass.SKILL) {
                return false;
            }
        }
        InteractionHand hand = TrailBand.renderedHand(trail, patch);
        // Only elemental stacks in the hand that renders this trail hold the ribbon, checked at
        // the level's current game time.
        if (!elemental(WeaponCoatings.artHandStack((LivingEntity) patch.getOriginal(), hand),
                ((LivingEntity) patch.getOriginal()).level().getGameTime())) {
            return false;
        }

        AnimationPlayer player = patch.getAnimator() == null ? null
                : patch.getAnimator().getPlayerFor(animation);
        float[] visual = VisualWindow.of(animation);
        // The start comes from the trail's own startTime when non-negative, else the visual
        // window's start, else the first phase's preDelay. For example, with startTime -1 and a
        // window starting at 0.2, an elapsed time of 0.1 still waits.
        float start = trail != null && trail.startTime() >= 0f ? trail.startTime()
                : visual != null ? visual[0] : attack.phases[0].preDelay;
        // No player means no waiting.
        return player != null && player.getElapsedTime() < start;
    }

    /**
     * Push the cloud stem for one post-tick trail snapshot.
     *
     * @param list  recent trail edges
     * @param index the snapshot index handed to the trail
     */
    public static void shed(AbstractTrailParticle<?> particle, EntityPatch<?> holder, TrailInfo trail,
            AssetAccessor<? extends StaticAnimation> animation, List<AbstractTrailParticle.TrailEdge> list,
            int index, boolean spawnTrail) {
        if (!spawnTrail || !(holder instanceof LivingEntityPatch patch)) {
            return;
        }
        // Index must be at least 1 and at least two edges must exist; together these keep span
        // below at least 1, so nextInt(span) gets a valid bound.
        if (trail == null || index <= 0 || list.size() < 2) {
            return;  // too short to blend across
        }
        LivingEntity living = (LivingEntity) patch.getOriginal();
        if (living == null) {
            return;
        }
        if (!(living.level() instanceof ClientLevel local)) {
            return;
        }
        InteractionHand hand = TrailBand.renderedHand(trail, patch);
        ItemStack stack = WeaponCoatings.artHandStack(living, hand);
        // Reviewed art sprites only drape the weapons they allow.
        if (MagicalArtWake.isWeaponArt(animation)
                && !ReviewedArtSprites.allows(animation.registryName().toString(), living, hand.name())) {
            return;
        }
        // A non-null profile means a magical art wake is active for this hand and animation.
        MagicalArtWake.Profile artProfile = MagicalArtWake.active(patch, animation, hand);
        // A wake needs an owned trail, an active art profile or the death-fire animation;
        // otherwise nothing is shed.
        if (!TrailOwnership.owns(animation) && artProfile == null
                && !DeathFireWake.matches(animation)) {
            return;
        }
        RandomSource random = living.getRandom();
        Swing swing = swingOf(patch, particle, animation, living.tickCount, random);
        SlashOverride.Entry override = SlashOverride.get(living);
        List<WakeSpec.Part> parts;
        String key;
        List<String> bladeKeys = null;  // per-part blade-borne color key, parallel to parts
        // True only for the first trail registered to the swing, and only on the tick the swing
        // was created.
        boolean freshSwing = swing.trails.size() == 1 && swing.tick == living.tickCount;
        // Lane precedence is death fire, then art profile, then slash override, then the weapon's
        // own coatings.
        if (DeathFireWake.matches(animation)) {
            parts = DeathFireWake.parts(swing.move);
            key = "destined_death";
        } else if (artProfile != null) {
            key = artProfile.key();
            // An art keyed destined_death reuses the death-fire parts at SKILL weight instead of
            // the configured ones.
            parts = "destined_death".equals(key) ? DeathFireWake.parts(MoveClass.SKILL)
                    : WakeConfig.resolve(key, MoveClass.SKILL, null);
        } else if (override != null) {
            // The override lane always uses the slash weight class.
            key = override.wakeKey();
            parts = WakeConfig.resolve(override.wakeKey(), MoveClass.SLASH, null);
            String reg = animation == null || animation.registryName() == null ? ""
                    : animation.registryName().toString();
            // These two skill attacks suppress the override's swing sound; a null or missing
            // registry name gives an empty string, which matches neither.
            boolean wash = reg.endsWith("/biped_weapon_skill_giant_hunt_attack1")
                    || reg.endsWith(":biped_weapon_skill_giant_hunt_attack1")
                    || reg.endsWith("/biped_weapon_skill_glintstone_pebble_attack2")
                    || reg.endsWith(":biped_weapon_skill_glintstone_pebble_attack2");
            if (freshSwing && !wash) {
                elementSound(local, living, override.wakeKey(), MoveClass.SLASH);
            }
        } else {
            long gameTime = local.getGameTime();
            // Coating wake keys for this hand at the level's game time; the first key becomes the
            // primary key.
            List<String> keys = WeaponCoatings.swingWakes(stack, living.getUUID(), gameTime, hand);
            if (stack.getItem() instanceof PerfumerBottleItem perfumer) {
                String legacyId = perfumer.perfume() == WeaponProperty.DESTINED_DEATH
                        ? "death" : perfumer.perfume().id();
                // The perfume's key is added only if absent. The list is copied first so the
                // returned list itself is not modified.
                if (!keys.contains(legacyId)) {
                    keys = new ArrayList<>(keys);
                    keys.add(legacyId);
                }
            }
            if (keys.isEmpty()) {
                return;
            }
            // The primary key drives TrailAudio, the bloody boost and the tint of parts when no
            // per-part keys exist.
            key = keys.get(0);
            if (keys.size() == 1) {
                parts = WakeConfig.resolve(key, swing.move,
                        animation == null ? null : animation.registryName());
            } else {
                // Several keys concatenate their parts, and borne records each part's key. For
                // example, keys fire and frost with 2 and 3 parts give five parts and bladeKeys
                // fire, fire, frost, frost, frost.
                List<WakeSpec.Part> merged = new ArrayList<>();
                List<String> borne = new ArrayList<>();
                for (String one : keys) {
                    List<WakeSpec.Part> keyParts = WakeConfig.resolve(one, swing.move,
                            animation == null ? null : animation.registryName());
                    merged.addAll(keyParts);
                    for (int i = 0; i < keyParts.size(); i++) {
                        borne.add(one);
                    }
                }
                parts = List.copyOf(merged);
                bladeKeys = borne;
            }
            // Each key with a non-empty part list may sound, but only if
            // ElementalSwingSounds.claim grants it for this trail.
            for (String one : keys) {
                if (!WakeConfig.resolve(one, swing.move,
                        animation == null ? null : animation.registryName()).isEmpty()
                        && ElementalSwingSounds.claim(patch, animation, trail, one)) {
                    elementSound(local, living, one, swing.move,
                            animation == null ? null : String.valueOf(animation.registryName()));
                }
            }
        }
        if (parts.isEmpty()) {
            return;
        }

        // Wake size follows the blade length; perfume bottles use a fixed unit and scale.
        boolean perfumed = stack.getItem() instanceof PerfumerBottleItem;
        double length = perfumed ? PERFUME_WAKE_UNIT : trail.end() == null ? 0.0 : trail.end().length();
        double particleScale = perfumed ? PERFUME_PARTICLE_SCALE : 1.0D;
        // Guards against a missing end vector, or one with no length, which would scale every part
        // to nothing.
        if (length <= 0.001) {
            return;  // no blade, no wake
        }
        // An art profile with zero strength leaves TrailAudio untouched.
        if (artProfile == null || artProfile.strength() > 0.0F) {
            TrailAudio.touch(living, key);
        }

        // One wind direction per swing.
        Vec3 wind = new Vec3(Math.cos(swing.windAngle), 0.0, Math.sin(swing.windAngle));
        // Samples come from edge pairs ending between cohort and the last edge. For example, with
        // 10 edges and index 3, cohort is 7 and span is 3, so the pairs are (6,7), (7,8) and
        // (8,9).
        int cohort = Math.max(1, list.size() - index);
        int span = list.size() - cohort;
        // Override swings always weigh as SLASH here, matching the parts they resolved.
        MoveClass move = override != null ? MoveClass.SLASH : swing.move;
        // Example: a fresh ATTACK swing without art after a missed attack gives 0.9 × 0.5 × 0.5 =
        // 0.225, and the bloody key lifts that to 0.315.
        double baseStrength = move == MoveClass.ATTACK ? 0.9 : 0.7;
        if (move == MoveClass.ATTACK && freshSwing) {
            baseStrength *= 0.5;  // the first slice of an attack starts weaker
        }
        if (artProfile != null) {
            baseStrength *= 0.5D * artProfile.strength();
        } else if (!patch.isLastAttackSuccess()) {
            baseStrength *= 0.5;
        }
        if (move == MoveClass.ATTACK && "bloody".equals(key)) {
            baseStrength *= 1.4;
        }

        // Particles carry their key as a tint only for weapon arts or owned trails; otherwise the
        // tint is null.
        boolean tagClientFamily = MagicalArtWake.isWeaponArt(animation)
                || TrailOwnership.owns(animation);
        for (int partIndex = 0; partIndex < parts.size(); partIndex++) {
            WakeSpec.Part part = parts.get(partIndex);
            String partKey = bladeKeys == null ? key : bladeKeys.get(partIndex);
            DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>> family = ERParticles.WAKES.get(part.family());
            // "cloud" has no registered wake type; it spawns vanilla cloud particles.
            boolean sentinel = "cloud".equals(part.family());
            // Parts whose family has no registered wake type are skipped, except the cloud
            // sentinel.
            if (family == null && !sentinel) {
                continue;
            }
            // Example: rate 1.5 with strength 0.7 gives 2.1 expected, meaning two certain spawns
            // and a 10% chance of a third.
            double expected = part.rate() * DENSITY * baseStrength;
            if ("death_fire_spew".equals(part.family())) {
                expected *= 0.65;
            }
            // Whole units spawn surely, the fraction by chance.
            while (expected > 0.0) {
                if (random.nextDouble() < expected) {
                    int at = cohort + random.nextInt(span);
                    // A null type sends spawn down the vanilla cloud path.
                    spawn(local, sentinel ? null : family.get(), part, list.get(at - 1), list.get(at), random,
                            wind, span, length, particleScale,
                            move == MoveClass.ATTACK ? 0.15 : 0.3,
                            tagClientFamily ? partKey : null);
                }
                expected -= 1.0;
            }
        }
    }

    private static void spawn(ClientLevel local, ParticleType<BladeWakeOptions> family, WakeSpec.Part part,
                              AbstractTrailParticle.TrailEdge older, AbstractTrailParticle.TrailEdge newer,
                              RandomSource random, Vec3 wind, int span, double length, double particleScale,
                              double rise, String tint) {
        // The fraction runs from the edge's end point (u = 0) toward its start, capped by band.
        // Tip bias uses 1 − sqrt(r), whose density 2(1 − x) favours the end point.
        double u = (part.tipBiased() ? 1 - Math.sqrt(random.nextDouble()) : random.nextDouble()) * part.band();
        double v = random.nextDouble();
        Vec3 base = older.end.lerp(older.start, u);
        Vec3 tip = newer.end.lerp(newer.start, u);
        // The point blends the older and newer edge at the same u, then moves a random fraction v
        // between them.
        Vec3 pos = base.lerp(tip, v);
        // The arc between the two edges, scaled by span, carry and rise, becomes the particle's
        // inherited momentum.
        Vec3 momentum = tip.subtract(base).scale(span * part.carry() * rise); // one cohort's arc
        double angle = random.nextDouble() * Math.PI * 2;
        // A random push of up to ±drift·length·rise along a random horizontal angle, plus a fixed
        // push along the swing's wind.
        double out = (random.nextDouble() * 2 - 1) * part.drift() * length * rise;
        double forward = part.wind() * length * rise;
        float vx = (float) (Math.cos(angle) * out + wind.x * forward);
        // Upward speed is uniform between riseMin and riseMax, scaled like the other motion by
        // blade length and rise.
        float vy = (float) ((part.riseMin() + (part.riseMax() - part.riseMin()) * random.nextDouble()) * length * rise);
        float vz = (float) (Math.sin(angle) * out + wind.z * forward);
        // Size varies by ±sizeVar around its mean. For example, size 0.2, length 1.5 and sizeVar
        // 0.25 give 0.225 to 0.375.
        float size = (float) (part.size() * length * particleScale * (1 + part.sizeVar() * (random.nextDouble() * 2 - 1)));
        // Lifetime is uniform over lifeMin to lifeMax inclusive; if lifeMax is not above lifeMin,
        // it is exactly lifeMin.
        int life = part.lifeMin() + (part.lifeMax() > part.lifeMin()
                ? random.nextInt(part.lifeMax() - part.lifeMin() + 1) : 0);
        // With probability ignition, the delay grows by one tick.
        int delay = part.delay() + (random.nextDouble() < part.ignition() ? 1 : 0);
        float gravity = (float) (part.gravity() * length);
        // Vanilla clouds take momentum and velocity summed as their speed and ignore size, life,
        // gravity, delay and tint.
        if (family == null) {
            local.addParticle(ParticleTypes.CLOUD, false, pos.x, pos.y, pos.z,
                    momentum.x + vx, momentum.y + vy, momentum.z + vz);
            return;
        }
        // Wake particles get their own velocity, gravity and delay inside the options, while the
        // momentum goes in as the particle speed.
        local.addParticle(new BladeWakeOptions(family, part, size, life, vx, vy, vz, gravity, delay, tint),
                false, pos.x, pos.y, pos.z, momentum.x, momentum.y, momentum.z);
    }

    /**
     * One swing's shared state: its animation and start tick, move class, wind angle and the trail
     * particles registered to it, held weakly.
     */
    private record Swing(AssetAccessor<? extends StaticAnimation> animation, int tick, MoveClass move, double windAngle,
                         Map<AbstractTrailParticle<?>, Boolean> trails) {}
}
