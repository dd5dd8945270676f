package com.er.weapon;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Shared hit-resolution predicates:
 *
 * <ul>
 *   <li>{@link #isHeavyAttack(LivingEntity)} tells whether the attack is a
 *       heavy-attack animation. It has nothing to do with weapon weight.</li>
 *   <li>{@link #boostsEnhancements(LivingEntity, DamageSource)} tells whether
 *       the attack boosts enhancement effects: it does iff it is weapon-art
 *       damage or a chargeable heavy attack charged for at least 16 ticks.</li>
 * </ul>
 */
public final class WeaponHits {
    private WeaponHits() {}

    /** Is the entity playing a heavy-attack animation, either one tracked by
     *  {@link HeavyAttacks} or one of the assembled heavy attacks. */
    public static boolean isHeavyAttack(LivingEntity entity) {
        // Entities without a LivingEntityPatch are never heavy attackers.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return false;
        // A HeavyAttacks match wins before the animator type is checked, so it also counts for
        // animators that are not ServerAnimator.
        if (HeavyAttacks.playing(patch.getAnimator()) != null) return true;
        // Otherwise check whether the playing animation is one of the assembled heavy attacks.
        if (patch.getAnimator() instanceof ServerAnimator animator) {
            AssetAccessor<? extends DynamicAnimation> playing = animator.animationPlayer.getRealAnimation();
            ResourceLocation key = playing == null ? null : playing.registryName();
            // AssembledWeapons is looked up by the full "namespace:path" string, and an animation
            // without a registry name never matches.
            return key != null && AssembledWeapons.isHeavy(key.toString());
        }
        return false;
    }

    /**
     * The charged coating a player's direct melee hit applies, or null when the
     * hit doesn't qualify.
     */
    static WeaponCoatings.Kind chargedCoating(DamageSource source, LivingEntity defender) {
        // Only server players carry charged coatings, so mobs and client-side players get null.
        if (!(source.getEntity() instanceof ServerPlayer attacker)) return null;
        // No proc on indirect hits, self-damage, projectiles, explosions or destined death.
        if (source.getDirectEntity() != attacker || defender == attacker || attacker.isSpectator() || attacker.isRemoved() || !attacker.isAlive()
                || source.is(DamageTypeTags.IS_PROJECTILE) || source.is(DamageTypeTags.IS_EXPLOSION)
                || WeaponHits.isDestinedDeathContact(source)) return null;
        // Epic Fight sources name the item that was used. A vanilla player attack falls back to
        // the main hand, and any other source passes a null stack to chargedKind.
        ItemStack hand = source instanceof EpicFightDamageSource epic ? epic.getUsedItem()
                : source.is(DamageTypes.PLAYER_ATTACK) ? attacker.getMainHandItem() : null;
        return WeaponCoatings.chargedKind(hand, attacker.getUUID(), attacker.level().getGameTime());
    }

    /**
     * Does this attack boost the hit's enhancement effects? It does iff it is a
     * weapon-art swing or weapon-art damage, or a chargeable heavy attack (the
     * {@link com.er.gameasset.AssembledWeapons#isChargeableHeavy chargeable}
     * list, or a chargeable {@link ChargedHeavyAttackAnimation}) that charged
     * for at least 16 ticks.
     */
    public static boolean boostsEnhancements(LivingEntity attacker, DamageSource source) {
        // When the source names an animation, that animation alone decides, and the weapon-art
        // damage and live-animation checks are skipped.
        if (source instanceof EpicFightDamageSource epic && epic.getAnimation() != null)
            return boostsEnhancements(attacker, epic.getAnimation());
        // A source with no EF attack behind it only boosts as weapon-art damage,
        // or through the animation still playing.
        if (WeaponHits.isWeaponArtDamage(source, attacker)) return true;
        // The fallback needs a ServerAnimator whose animation has not ended, so a hit landing
        // after the swing finished does not boost.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        return patch != null
                && patch.getAnimator() instanceof ServerAnimator sa
                && !sa.animationPlayer.isEnd()
                && boostsEnhancements(attacker, sa.animationPlayer.getRealAnimation());
    }

    /**
     * The same test from a known attack animation: weapon-art animations boost,
     * and a chargeable heavy boosts iff it charged for at least 16 ticks
     * ({@link SlashFiring#chargeTicksOf}).
     */
    static boolean boostsEnhancements(LivingEntity attacker, AssetAccessor<? extends DynamicAnimation> animation) {
        // An animation with no registry name never boosts.
        if (animation == null || animation.registryName() == null) return false;
        ResourceLocation key = animation.registryName();
        // Weapon-art animations always boost.
        if (key.getNamespace().equals("bks_weapon_arts")) return true;
        // Either the assembled string list or the animation's own chargeable flag qualifies it.
        boolean enhancedChargeable = AssembledWeapons.isChargeableHeavy(key.toString())
                || (animation.get() instanceof ChargedHeavyAttackAnimation c && c.isChargeable());
        if (!enhancedChargeable) return false;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        // The threshold is inclusive: 15 charge ticks do not boost, but 16 do.
        return patch != null
                && animation.get() instanceof StaticAnimation sa
                && SlashFiring.chargeTicksOf(patch, sa.getAccessor()) >= 16;
    }

    /** Damage of a weapon-art damage type, or dealt through a weapon-art entity
     *  other than the attacker itself. */
    static boolean isWeaponArtDamage(DamageSource source, LivingEntity attacker) {
        // A damage type with no registry key skips the namespace test, so only the direct-entity
        // test can match.
        ResourceKey<?> key = source.typeHolder().unwrapKey().orElse(null);
        if (key != null && key.location().getNamespace().equals("bks_weapon_arts")) return true;
        Entity direct = source.getDirectEntity();
        // The attacker itself never counts here, even if its own entity type is in the weapon-art
        // namespace. Only a separate direct entity counts.
        return direct != null && direct != attacker
                && BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType()).getNamespace().equals("bks_weapon_arts");
    }

    /** Is this damage dealt by the destined death weapon art, by damage type or by animation. */
    public static boolean isDestinedDeathContact(DamageSource source) {
        ResourceKey<?> key = source.typeHolder().unwrapKey().orElse(null);
        // Both the namespace and the path must match, so other weapon-art damage types fall
        // through to the animation check.
        if (key != null && key.location().getNamespace().equals("bks_weapon_arts")
                && key.location().getPath().equals("destined_death")) return true;
        if (source instanceof EpicFightDamageSource epic)
            return epic.getAnimation() != null && isDestinedDeath(epic.getAnimation().registryName());
        return false;
    }

    /** Is the entity currently playing the destined death attack. */
    public static boolean isDestinedDeathPlaying(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // An ended animation does not count, even if it is still the player's real animation.
        if (patch != null && patch.getAnimator() instanceof ServerAnimator sa && !sa.animationPlayer.isEnd()) {
            AssetAccessor<? extends DynamicAnimation> playing = sa.animationPlayer.getRealAnimation();
            return playing != null && isDestinedDeath(playing.registryName());
        }
        return false;
    }

    private static boolean isDestinedDeath(ResourceLocation key) {
        if (key == null || !key.getNamespace().equals("bks_weapon_arts")) return false;
        String name = "biped_weapon_skill_destined_death_attack1";
        // The name matches exactly or after a "/", so nested paths match but a path like
        // "xbiped_..." does not.
        return key.getPath().equals(name) || key.getPath().endsWith("/" + name);
    }
}
