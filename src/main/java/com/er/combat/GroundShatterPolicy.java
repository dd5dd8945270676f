package com.er.combat;

import com.er.config.GroundShatterConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.vfx.effect.WeaponDirection;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Decides which animations spawn ground shatter at their contact point. */
public final class GroundShatterPolicy {
    /**
     * Holds the game time of each entity's last allowed authored flow, and weak keys let removed
     * entities be collected. It is only touched on the server side.
     */
    private static final Map<LivingEntity, Long> AUTHORED = new WeakHashMap<>();

    /** Whether the animation id belongs to one of our namespaces. */
    public static boolean ours(String id) {
        return id.startsWith("er_animations:") || id.startsWith("bks_weapon_arts:");
    }

    /** Returns whether automatic shatter/SFX/damage may run for this entity's current animation flow. */
    public static boolean allowAuthored(LivingEntity entity) {
        // The client side and entities without an animation default to allowed, and nothing is
        // recorded for them.
        if (entity == null || entity.level().isClientSide) return true;
        var patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return true;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.getRealAnimation() == null) return true;
        String id = String.valueOf(player.getRealAnimation().registryName());
        if (!ours(id)) return true; // third-party moves keep their native behavior
        // Only an explicit FALSE override disables the flow, while null or TRUE falls through.
        if (Boolean.FALSE.equals(GroundShatterConfig.override(id))) return false;
        // Recording this tick lets tick() skip its additive shatter when it runs later in the same
        // game tick.
        AUTHORED.put(entity, entity.level().getGameTime());
        return true;
    }

    /** Emits additive ground shatter at a native attack animation's contact. */
    public static void tick(AttackAnimation animation, LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        // Shatter is spawned only on the server.
        if (entity.level().isClientSide) return;
        String id = String.valueOf(animation.getRegistryName());
        // Assembled weapon moves never get the additive shatter.
        if (id.startsWith("er_animations:biped/bk_assembly/")) return;
        if (!ours(id) || !GroundShatterConfig.additional(id)) return;
        // Greataxe animations are skipped here.
        if (id.startsWith("er_animations:biped/greataxe/")) return;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // Only the animation actually playing may emit, so other ticked animations are ignored.
        if (player == null || player.getRealAnimation() == null
                || player.getRealAnimation().get() != animation) return;
        float prev = player.getPrevElapsedTime();
        float now = player.getElapsedTime();
        for (AttackAnimation.Phase phase : animation.phases) {
            // A contact fires only when this tick crosses it, with prev before it and now at or
            // past it. At most one phase fires per tick.
            if (prev < phase.contact && now >= phase.contact) {
                // An authored shatter already ran this tick.
                if (AUTHORED.getOrDefault(entity, Long.MIN_VALUE) == entity.level().getGameTime()) return;
                // Center of the block 1.2 blocks ahead of the body, just below the feet.
                Vec3 forward = WeaponDirection.bodyForward(entity);
                // At x 10.3 facing +x, the target is 11.5, which gives block centre 11.5. At feet
                // y 64, the shatter sits at 63.5.
                Vec3 target = entity.position().add(forward.scale(1.2));
                GreatswordAnimations.emitGroundShatter(entity,
                    new Vec3(Math.floor(target.x) + 0.5, entity.getY() - 0.5,
                        Math.floor(target.z) + 0.5), 1.2);
                return;
            }
        }
    }
}
