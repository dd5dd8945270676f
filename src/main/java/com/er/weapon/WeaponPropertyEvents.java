/*
 * Server-side combat hooks that turn weapon properties into extra damage, status buildup and
 * visual auras. During incoming damage, onDodge opens a Shirking window and addWeaponBonuses reads
 * the SHARP and SHIRKING maps to add flat damage. After damage lands, onLivingDamage updates those
 * same maps, restores the Occult pool and runs buildup, which sums per-status contributions
 * through collect and contribute. The bonus is read before the streak is updated, so a hit only
 * profits from stacks earned by earlier hits. onLivingTick plays the ambient aura of a coated
 * main-hand weapon.
 */
package com.er.weapon;

import com.er.compat.DamageBonusLink;
import com.er.gameasset.AssembledWeapons;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;
import com.er.status.WeaponStatusEffects;

import java.util.EnumMap;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Wires weapon properties into live combat: the Sharp and Shirking damage
 * bonuses, charged coatings, status buildup, Occult restoration and the
 * property auras.
 */
public final class WeaponPropertyEvents {

    private WeaponPropertyEvents() {}

    /**
     * Sharp streak entry: stacks is the count written by onLivingDamage (1 to 3), and expires is
     * the game time from which the streak no longer counts and restarts.
     */
    private record Sharp(int stacks, long expires) {}
    /**
     * Sharp streak per attacker: each direct hit with a Sharp weapon adds a
     * stack, max 3, the streak lapsing 60 ticks after the last one. Pure server
     * state.
     */
    private static final WeakHashMap<LivingEntity, Sharp> SHARP = new WeakHashMap<>();

    /** Shirking window end, in game ticks, opened by a dodge. */
    private static final WeakHashMap<LivingEntity, Long> SHIRKING = new WeakHashMap<>();

    /**
     * Opens the Shirking window for 60 ticks when the entity dodges an attack
     * while holding a Shirking weapon in either hand.
     */
    public static void onDodgedAttack(LivingEntity victim) {
        // Windows are server state; client-side calls are ignored.
        if (victim.level().isClientSide) return;
        if (WeaponEnhancements.level(victim.getMainHandItem(), WeaponProperty.SHIRKING) > 0
                || WeaponEnhancements.level(victim.getOffhandItem(), WeaponProperty.SHIRKING) > 0) {
            // Put overwrites, so a second dodge moves the end to 60 ticks after the latest dodge
            // instead of adding time; e.g. a dodge at tick 1000 gives an end of 1060, and since
            // readers test end > now, tick 1059 is the last tick with the bonus.
            SHIRKING.put(victim, victim.level().getGameTime() + 60L);
        }
    }

    /** The dodge: Epic Fight cancels an attack that lands inside a dodge as missed. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onDodge(LivingIncomingDamageEvent event) {
        // LOWEST with receiveCanceled lets this see the final cancel state; only a canceled hit
        // whose result is MISSED counts, so a cancel for any other reason opens no window.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (event.isCanceled() && patch != null
                && patch.getEntityState().attackResult(event.getSource()) == AttackResult.ResultType.MISSED)
            onDodgedAttack(event.getEntity());
    }

    /**
     * Adds flat Sharp, Shirking and charged-coating damage to a direct attack.
     * The status-attack guard keeps nested status damage out.
     */
    @SubscribeEvent
    public static void addWeaponBonuses(LivingIncomingDamageEvent event) {
        // Status damage is skipped so buildup damage never earns bonuses itself; direct entity
        // must be the attacker, which rules out projectiles, and self-hits and zero or negative
        // amounts are skipped.
        DamageSource source = event.getSource();
        if (WeaponStatusEffects.isStatusAttack(source)
                || !(source.getEntity() instanceof LivingEntity attacker)
                || source.getDirectEntity() != attacker
                || attacker.level().isClientSide || event.getEntity() == attacker
                || event.getAmount() <= 0.0F) return;
        ItemStack weapon = strikingWeapon(source, attacker);
        long now = attacker.level().getGameTime();
        float add = 0.0F;
        // Stacks here come from earlier hits only; e.g. the third hit inside the window sees
        // stacks 2 and adds 0.3 × 2 × strength = 0.6 × strength.
        Sharp sharp = SHARP.get(attacker);
        // Scaled by the weapon's property strength.
        if (sharp != null && sharp.expires > now
                && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0)
            add += 0.3F * sharp.stacks * CombatProperties.propertyStrength(weapon);
        // A missing entry defaults to 0, which is never greater than the game time, so no window
        // means no bonus.
        if (SHIRKING.getOrDefault(attacker, 0L) > now
                && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0)
            add += 1.5F * CombatProperties.propertyStrength(weapon);
        // The charged coating adds damage only when the weapon doesn't already carry that kind as
        // a coating at this tick.
        WeaponCoatings.Kind charged = WeaponHits.chargedCoating(source, event.getEntity());
        if (charged != null && !WeaponCoatings.kinds(weapon, now).contains(charged)) add += WeaponCoatings.damage(charged, weapon);
        // The flat total goes through DamageBonusLink, which gets the event, the current amount
        // and the addition; with nothing added the amount is left untouched.
        if (add > 0.0F) event.setAmount(DamageBonusLink.addFlatWeaponDamage(event, event.getAmount(), add));
    }

    /**
     * Prefers the item recorded by an Epic Fight source; falls back to the main hand for other
     * sources or when that item is null or empty.
     */
    private static ItemStack strikingWeapon(DamageSource source, LivingEntity attacker) {
        return source instanceof EpicFightDamageSource epic
                && epic.getUsedItem() != null && !epic.getUsedItem().isEmpty()
                ? epic.getUsedItem() : attacker.getMainHandItem();
    }

    /**
     * The hand of the EpicFight attack phase playing at the time of the hit;
     * MAIN_HAND when it cannot be told.
     */
    private static InteractionHand strikingHand(DamageSource source, LivingEntity attacker) {
        // The hand comes from the attack phase at the elapsed time of the player running this
        // animation; any missing piece falls through to MAIN_HAND.
        if (source instanceof EpicFightDamageSource epic && epic.getAnimation() != null
                && epic.getAnimation().get() instanceof AttackAnimation attack) {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
            if (patch != null) {
                Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(attack.getAccessor());
                if (player.isPresent())
                    return attack.getPhaseByTime(player.get().getElapsedTime()).hand;
            }
        }
        return InteractionHand.MAIN_HAND;
    }

    /**
     * Gathers every buildup source on one stack, in order: perfume bottle, coatings for the
     * striking hand, trait, enhancements and legendary enhancements, each scaled by handScale; an
     * empty stack or a scale of 0 or less adds nothing.
     */
    private static void collect(EnumMap<StatusType, Contribution> totals, ItemStack stack, float handScale,
                                long now, InteractionHand strikeHand) {
        if (stack.isEmpty() || handScale <= 0.0F) return;
        if (stack.getItem() instanceof PerfumerBottleItem perfumeItem) {
            contribute(totals, perfumeItem.perfume().buildupType(),
                    perfumeItem.perfume().buildupAmount() * handScale, stack);
        }

        for (var kind : WeaponCoatings.kinds(stack, now, strikeHand))
            contribute(totals, kind.status, WeaponCoatings.buildup(kind, stack) * handScale, stack);

        WeaponTrait trait = WeaponTraits.get(stack);
        if (trait != null) contribute(totals, trait.buildupType(), trait.buildupAmount() * handScale, stack);

        WeaponEnhancements.buildup(stack, (type, amount) -> contribute(totals, type, amount * handScale, stack));
        LegendaryEnhancements.buildup(stack, strikeHand,
                (type, amount) -> contribute(totals, type, amount * handScale, stack));
    }

    private static void contribute(EnumMap<StatusType, Contribution> totals, StatusType type, float amount,
                                   ItemStack stack) {
        // Null types and amounts of 0 or less are dropped, so a status absent from totals means no
        // buildup of that type.
        if (type == null || amount <= 0.0F) return;
        // Amounts add up, and the credited weapon is the one with the larger single contribution,
        // with ties kept by the earlier one; e.g. 10 from the main hand then 15 from the offhand
        // gives amount 25, offhand weapon, strongest 15.
        totals.merge(type, new Contribution(amount, stack, amount), (left, right) ->
                new Contribution(left.amount + right.amount,
                        left.strongest >= right.strongest ? left.weapon : right.weapon,
                        Math.max(left.strongest, right.strongest)));
    }

    /**
     * Server-side outgoing effects of a landed hit: updates the Sharp streak,
     * closes the Shirking window, restores the Occult pool and applies status
     * buildup; then feeds the victim's weapon rally with the damage taken.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        // Non-finite or non-positive damage skips everything below, the weapon rally included.
        if (victim.level().isClientSide || !Float.isFinite(event.getNewDamage()) || event.getNewDamage() <= 0.0F) return;
        DamageSource source = event.getSource();
        // Weapon-art damage qualifies even when dealt through another entity, but the Sharp and
        // Shirking updates below still require a direct hit.
        if (!WeaponStatusEffects.isStatusAttack(source)
                && source.getEntity() instanceof LivingEntity attacker
                && attacker != victim
                && (source.getDirectEntity() == attacker || WeaponHits.isWeaponArtDamage(source, attacker))) {
            ItemStack weapon = strikingWeapon(source, attacker);
            // Computed once and shared by the Occult restore and the buildup.
            boolean boosted = WeaponHits.boostsEnhancements(attacker, source);
            long now = attacker.level().getGameTime();

            if (source.getDirectEntity() == attacker
                    && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0) {
                Sharp current = SHARP.get(attacker);
                // An absent or lapsed streak restarts from 0, so the hit gives 1 stack; at 3
                // stacks, min keeps 3 and only the expiry is refreshed.
                int stacks = current != null && current.expires > now ? current.stacks : 0;
                SHARP.put(attacker, new Sharp(Math.min(3, stacks + 1), now + 60L));
            }
            if (source.getDirectEntity() == attacker
                    && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0) {
                // The window is spent by the first direct hit with a Shirking weapon;
                // addWeaponBonuses already added the Shirking damage for this same hit.
                SHIRKING.remove(attacker);
            }

            OccultPool.tryRestore(attacker, weapon, boosted);
            buildup(victim, attacker, source, weapon, boosted);
        }
        // Runs for any positive damage to the victim, whether or not the attacker branch above
        // applied.
        if (OccultPool.hasWeaponRally(victim)) {
            OccultPool.onDamageTaken(victim, event.getNewDamage());
        }
    }

    /**
     * Ambient aura of an active main-hand coating, skipped while destined death
     * plays.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Only the main-hand item drives the aura; a property aura takes precedence over the
        // legendary greatsword aura, and items with neither show nothing.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide) return;
        ItemStack held = living.getMainHandItem();
        if (!WeaponCoatings.active(held, living.level().getGameTime())
                || WeaponHits.isDestinedDeathPlaying(living)) return;
        WeaponProperty property = WeaponProperties.get(held);
        if (property != null) PropertyAura.ambient(living, property);
        else if (held.getItem() instanceof LegendaryGreatswordItem legendary)
            PropertyAura.ambientLegendary(living, legendary.power());
    }

    /** Status buildup of a hit: the striking hand, or both hands scaled by the
     * paired contact, plus any charged coating; then applied per status type. */
    private static void buildup(LivingEntity victim, LivingEntity attacker, DamageSource source,
                                ItemStack weapon, boolean boosted) {
        EnumMap<StatusType, Contribution> totals = new EnumMap<>(StatusType.class);
        // Destined death contact skips all hand collection, and chargedCoating also returns null
        // for it, so such hits build up no status.
        if (!WeaponHits.isDestinedDeathContact(source)) {
            // A paired contact exists only for Epic Fight sources; without one, only the striking
            // weapon counts, scaled 1.0 for the phase's hand.
            AssembledWeapons.WeaponContact active = source instanceof EpicFightDamageSource epicSource
                    ? AssembledWeapons.pairedContact(attacker, epicSource)
                    : null;
            long now = attacker.level().getGameTime();
            if (active == null) {
                collect(totals, weapon, 1.0F, now, strikingHand(source, attacker));
            } else {
                // The contact's right scale goes to the main hand and its left scale to the
                // offhand.
                collect(totals, attacker.getMainHandItem(), active.right(), now, InteractionHand.MAIN_HAND);
                collect(totals, attacker.getOffhandItem(), active.left(), now, InteractionHand.OFF_HAND);
                // With an empty offhand that still has a left share, the art-hand stack stands in:
                // dancer items count fully through collect, others only through their offhand
                // coatings.
                if (attacker.getOffhandItem().isEmpty() && active.left() > 0.0F) {
                    ItemStack art = WeaponCoatings.artHandStack(attacker, InteractionHand.OFF_HAND);
                    if (ReversibleWeapons.dancer(art.getItem())) {
                        collect(totals, art, active.left(), now, InteractionHand.OFF_HAND);
                    } else {
                        for (var kind : WeaponCoatings.kinds(art, now, InteractionHand.OFF_HAND))
                            contribute(totals, kind.status, WeaponCoatings.buildup(kind, art) * active.left(), art);
                    }
                }
            }
        }
        // The charged coating counts at the weapon's unscaled buildup, and only when that kind
        // isn't already on the weapon.
        WeaponCoatings.Kind charged = WeaponHits.chargedCoating(source, victim);
        if (charged != null && !WeaponCoatings.kinds(weapon, attacker.level().getGameTime()).contains(charged))
            contribute(totals, charged.status, WeaponCoatings.buildup(charged, weapon), weapon);
        // Each type's sum is scaled by CombatProperties.buildup for the attacker, credited to the
        // strongest contributor's weapon, and followed by a hit burst.
        totals.forEach((type, contribution) -> {
            StatusBuildup.add(victim, attacker, type,
                    CombatProperties.buildup(attacker, type, contribution.amount),
                    boosted, contribution.weapon);
            PropertyAura.hitBurst(victim, type, boosted);
        });
    }

    /**
     * amount is the summed buildup, weapon the stack credited with it, and strongest the largest
     * single contribution merged in.
     */
    private record Contribution(float amount, ItemStack weapon, float strongest) {}
}
