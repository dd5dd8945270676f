/*
 * Picks a weapon-family swing sound for attack animations and plays it on the correct logical
 * side, falling back to the animation's own sound when no override applies. swing resolves the
 * held item for the current attack phase and maps it to its base item and roster family. It then
 * asks choice for a sound and resolves that id through the sound registry with event. A null at
 * any of these steps ends in patch.playSound with the original arguments. play splits client and
 * server playback, and heavyRelease reuses it for a fixed server-side sound.
 */
package com.er.weapon;

import com.er.gameasset.ChargedHeavyAttackAnimation;
import com.er.registry.ERItems;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ApprovedWeaponSounds {
    private ApprovedWeaponSounds() {
    }

    /**
     * Returns null when the id does not parse or is not in the sound registry, for example when
     * the mod that owns the sound is not loaded. Callers can then fall back instead of failing.
     */
    private static SoundEvent event(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location != null && BuiltInRegistries.SOUND_EVENT.containsKey(location)
                ? BuiltInRegistries.SOUND_EVENT.get(location) : null;
    }

    public static void swing(AttackAnimation animation, AssetAccessor<? extends DynamicAnimation> animationAccessor, LivingEntityPatch<?> patch, SoundEvent source, float minPitch, float maxPitch) {
        ResourceLocation animationId = animation.getRegistryName();
        // Only combo and charged heavy attacks that have a registry name and a real source sound
        // can get a replacement; every other case keeps its configured sound.
        if (source == null || source == SoundEvents.EMPTY || animationId == null
                || !(animation instanceof ComboAttackAnimation || animation instanceof ChargedHeavyAttackAnimation)) {
            patch.playSound(source, minPitch, maxPitch);
            return;
        }
        AnimationPlayer player = patch.getAnimator().getPlayerFor(animation.getAccessor());
        // A link animation has no elapsed time of its own, so time 0 is used, which selects the
        // phase at the start of the attack.
        float elapsed = animationAccessor.get().isLinkAnimation() ? 0.0F : player.getElapsedTime();
        AttackAnimation.Phase phase = animation.getPhaseByTime(elapsed);
        // The current phase decides which hand's item defines the sound.
        ItemStack stack = patch.getOriginal().getItemInHand(phase.hand);
        // When the phase's hand is empty, the main-hand item is used instead if
        // ReversibleWeapons.dancer accepts it.
        if (stack.isEmpty() && ReversibleWeapons.dancer(patch.getOriginal().getMainHandItem().getItem())) {
            stack = patch.getOriginal().getMainHandItem();
        }
        Item item = stack.getItem();
        // Variants resolve to their base item so that they share its roster definition and sound.
        Item base = ERItems.baseOf(item);
        if (base != null) {
            item = base;
        }
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        String path = animationId.getPath();
        boolean movement = path.contains("auto") || path.contains("jump") || path.contains("dash")
                || path.contains("running") || path.contains("run_heavy") || path.contains("air_heavy");
        Choice choice = choice(animationId.getNamespace(),
                definition == null ? null : definition.family(), movement);
        // choice is null for items without a roster definition, for other namespaces and for
        // unlisted families, and event is null for unregistered ids. In either case the original
        // sound is kept.
        SoundEvent selected = choice == null ? null : event(choice.event());
        if (selected == null) {
            patch.playSound(source, minPitch, maxPitch);
            return;
        }
        play(patch.getOriginal(), selected, choice.pitch(), choice.volume(), patch.isLogicalClient());
    }

    private static void play(LivingEntity entity, SoundEvent sound,
            float pitch, float volume, boolean client) {
        // On the client the sound plays only locally, with no distance delay. On the server a null
        // player makes playSound send it to all nearby players, including the entity's own player.
        if (client) {
            entity.level().playLocalSound(entity.getX(), entity.getY(),
                    entity.getZ(), sound, entity.getSoundSource(),
                    volume, pitch, false);
        } else {
            entity.level().playSound(null, entity.getX(), entity.getY(),
                    entity.getZ(), sound, entity.getSoundSource(),
                    volume, pitch);
        }
    }

    public static void heavyRelease(LivingEntity living) {
        // Runs only on the server, so the sound is broadcast once rather than also played locally.
        // Nothing plays if the id is not registered.
        if (living.level().isClientSide) {
            return;
        }
        SoundEvent selected = event("simplyswords:slash_01");
        if (selected != null) {
            play(living, selected, 1.0F, 1.0F, false);
        }
    }

    /**
     * Maps a family to a sound id, pitch and volume, or returns null. For example,
     * ("er_animations", "greataxe", false) gives whoosh_hard at pitch 0.85 and volume 0.60, while
     * any other namespace gives null.
     */
    public static Choice choice(String namespace, String family, boolean movement) {
        if (!"er_animations".equals(namespace) || family == null) {
            return null;
        }
        return switch (family) {
            case "colossal_greatsword" ->
                new Choice("epicfight:entity.weapon.whoosh_hard", 0.9775F, 0.60F);
            case "greataxe", "colossal_weapon", "glaive", "reaper" ->
                new Choice("epicfight:entity.weapon.whoosh_hard", 0.85F, 0.60F);
            case "dagger", "curved_sword", "backhand_blade" ->
                new Choice("epicfight:entity.weapon.whoosh_small", 1.0F);
            case "sword", "twinblade", "greatsword", "banished_knight_greatsword", "tachi",
                    "katana", "great_katana", "milady", "axe", "iron_cleaver", "halberd",
                    "swordspear", "rapier", "heavy_thrusting_sword", "spear", "greatspear" ->
                new Choice("epicfight:entity.weapon.whoosh", 1.0F);
            default -> null;
        };
    }

    public record Choice(String event, float pitch, float volume) {
        /**
         * Shorthand constructor that keeps full volume 1.0.
         */
        public Choice(String event, float pitch) {
            this(event, pitch, 1.0F);
        }
    }
}
