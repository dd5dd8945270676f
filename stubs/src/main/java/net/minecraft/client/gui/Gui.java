// Stand-in for Minecraft's Gui: only what er_animations calls.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Gui {
    /** Draws the crosshair at the centre of the pose; the stand-in records it. */
    public void renderCrosshair(GuiGraphics graphics, DeltaTracker deltaTracker) { graphics.drawn.add("crosshair"); }
}
