/*
 * Wraps the whole vanilla crosshair method, so CameraReticle's adjustment applies to everything it
 * draws.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraReticle;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;

/** Lets CameraReticle reposition the crosshair around its vanilla rendering. */
@Mixin(Gui.class)
public abstract class CrosshairMixin {

    @WrapMethod(method = "renderCrosshair")
    private void bk$position(GuiGraphics graphics, DeltaTracker deltaTracker, Operation<Void> original) {
        // begin reports whether it shifted the graphics, and that flag goes to end so it knows
        // whether there is a shift to undo.
        boolean shifted = CameraReticle.begin(graphics);
        try {
            original.call(graphics, deltaTracker);
        } finally {
            // Runs in finally, so the shift is removed even if vanilla rendering throws and cannot
            // leak into later HUD drawing.
            CameraReticle.end(graphics, shifted);
        }
    }
}
