/*
 * Wraps Entity.collide so the list of entity collision shapes it gathers passes through
 * PlayerBodyCollision, which can make movement stop at nearby bodies.
 */
package com.er.mixin;

import com.er.combat.PlayerBodyCollision;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The local player's moves also collide with the bodies of the living around it. */
@Mixin(Entity.class)
public abstract class PlayerBodyCollisionMixin {

    /**
     * Only the getEntityCollisions call inside collide is wrapped; block collision is left alone.
     */
    @WrapOperation(method = "collide", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntityCollisions(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private List<VoxelShape> er$bodyShapes(Level level, Entity entity, AABB search,
                                           Operation<List<VoxelShape>> original) {
        // The vanilla list is computed first and handed over, so PlayerBodyCollision decides the
        // final list from it; this runs for any entity whose move goes through collide.
        return PlayerBodyCollision.movementShapes(entity, search, original.call(level, entity, search));
    }
}
