/*
 * Cancels Player.maybeBackOffFromEdge while ERMoveContext.BYPASS_SNEAK_EDGE is set, so such a move
 * keeps its full vector even when sneaking at a ledge.
 */
package com.er.mixin;

import com.er.util.ERMoveContext;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A move made while {@link ERMoveContext#BYPASS_SNEAK_EDGE} is set is not held back at edges. */
@Mixin(Player.class)
public abstract class SneakEdgeMixin {

    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true)
    private void er$bypassSneakEdge(Vec3 movement, MoverType type, CallbackInfoReturnable<Vec3> cir) {
        // Returning the input movement unchanged skips the edge checks; with the flag clear the
        // vanilla method runs as usual.
        if (ERMoveContext.BYPASS_SNEAK_EDGE.get()) cir.setReturnValue(movement);
    }
}
