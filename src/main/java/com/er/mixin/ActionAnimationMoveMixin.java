/*
 * Adjusts Epic Fight's ActionAnimation movement for this mod's animations and weapons. One wrapper
 * surrounds the entity move call made from move: for players on an animation from the
 * er_animations or bks_weapon_arts namespace, or holding a greatsword or katana, it sets
 * ERMoveContext.BYPASS_SNEAK_EDGE only for that call. A second wrapper filters getProperty lookups
 * made from begin, setLinkAnimation and getCoordVector. For animations picked by
 * er$fullTargetTravel, it reports STOP_MOVEMENT as true and replaces TRACE_TARGET_DISTANCE
 * coordinate functions with RAW_COORD. Both predicates decide from the animation's registry id,
 * and an animation without an id is never affected.
 */
package com.er.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.ActionAnimation;

@Mixin(ActionAnimation.class)
public class ActionAnimationMoveMixin {

    /**
     * True only when the registry id's namespace is er_animations or bks_weapon_arts; an animation
     * with a null id counts as not authored.
     */
    private static boolean er$authored(ActionAnimation animation) {
        ResourceLocation id = animation.getRegistryName();
        return id != null && ("er_animations".equals(id.getNamespace())
                || "bks_weapon_arts".equals(id.getNamespace()));
    }

    /**
     * For players running one of this mod's animations, or holding a greatsword or katana, the
     * sneak-edge guard is bypassed only for the length of the move() call and then restored.
     */
    @WrapOperation(method = "move", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V"))
    private void er_animations$displaceThroughSneakEdge(LivingEntity entity, MoverType type, Vec3 vec,
                                                        Operation<Void> moveOriginal) {
        // Only players can bypass; any other entity takes the unmodified path below. The cast
        // through Object is needed because the mixin class is not an ActionAnimation at compile
        // time.
        boolean bypassEdge = entity instanceof Player player
                && (er$authored((ActionAnimation) (Object) this)
                        || player.getMainHandItem().getItem() instanceof com.er.item.GreatswordItem
                        || player.getMainHandItem().getItem() instanceof com.er.item.KatanaItem);
        if (!bypassEdge) {
            moveOriginal.call(entity, type, vec);
            return;
        }
        // The prior value is saved and restored instead of being reset to false, so a nested call
        // cannot clear an outer caller's bypass, and the finally block restores it even if move
        // throws.
        boolean prior = com.er.util.ERMoveContext.BYPASS_SNEAK_EDGE.get();
        com.er.util.ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.TRUE);
        try {
            moveOriginal.call(entity, type, vec);
        } finally {
            com.er.util.ERMoveContext.BYPASS_SNEAK_EDGE.set(prior);
        }
    }

    /**
     * Every bks_weapon_arts animation qualifies. Within er_animations, a path qualifies if it is
     * under biped/bk_assembly/backhand_blade/, contains _weapon_art_, starts with the greatsword
     * vortex prefix, or equals the colossus slayer path. For example,
     * biped/greatsword/greatsword_colossus_slayer gives true, while any other namespace gives
     * false.
     */
    private static boolean er$fullTargetTravel(ActionAnimation animation) {
        ResourceLocation id = animation.getRegistryName();
        if (id == null) return false;
        if ("bks_weapon_arts".equals(id.getNamespace())) return true;
        if (!"er_animations".equals(id.getNamespace())) return false;
        String path = id.getPath();
        if (path.startsWith("biped/bk_assembly/backhand_blade/")) {
            return true;
        }
        return path.contains("_weapon_art_")
                || path.startsWith("biped/greatsword/biped_greatsword_weapon_vortex_")
                || path.equals("biped/greatsword/greatsword_colossus_slayer");
    }

    /**
     * For full-target-travel animations, forces STOP_MOVEMENT on (except for backhand blade
     * animations) and swaps the trace-target-distance coordinate function for the raw coordinates.
     */
    @WrapOperation(method = {"begin", "setLinkAnimation", "getCoordVector"},
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/types/ActionAnimation;getProperty(Lyesman/epicfight/api/animation/property/AnimationProperty;)Ljava/util/Optional;"),
            remap = false, require = 1)
    private Optional<?> er$authoredDistance(ActionAnimation animation,
                                            AnimationProperty<?> property,
                                            Operation<Optional<?>> original) {
        // The native lookup always runs first; each branch below either returns its value
        // unchanged or overrides it.
        Optional<?> value = original.call(animation, property);
        ResourceLocation id = animation.getRegistryName();
        // An explicit FALSE is kept. An empty or TRUE value becomes Optional.of(TRUE) for
        // full-target-travel animations, except backhand blade paths, which qualify for full
        // travel but keep their own STOP_MOVEMENT value.
        if (property == AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT
                && !Boolean.FALSE.equals(value.orElse(null))
                && er$fullTargetTravel(animation)
                && (id == null || !id.getPath().startsWith("biped/bk_assembly/backhand_blade/"))) {
            return Optional.of(Boolean.TRUE);
        }
        // Only COORD_SET_BEGIN and COORD_SET_TICK are touched, and only when the stored function
        // is the TRACE_TARGET_DISTANCE instance (a reference comparison). Empty values and all
        // other properties pass through unchanged.
        if (!er$fullTargetTravel(animation)
                || (property != AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN
                    && property != AnimationProperty.ActionAnimationProperty.COORD_SET_TICK)
                || value.orElse(null) != MoveCoordFunctions.TRACE_TARGET_DISTANCE) {
            return value;
        }
        return Optional.of(MoveCoordFunctions.RAW_COORD);
    }
}
