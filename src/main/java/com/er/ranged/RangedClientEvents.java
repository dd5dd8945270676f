/*
 * Connects the ranged feature to client events. The pre-tick runs RangedInput.tick and the
 * post-tick runs RangedClientAnimations.tick, and mouse and key events resample input. The
 * controls screen gains a Bows toggle, and while aiming the HUD draws a draw-progress bar below
 * the crosshair.
 */
package com.er.ranged;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

public final class RangedClientEvents {
    @SubscribeEvent public static void tick(ClientTickEvent.Pre event) { RangedInput.tick(); }
    @SubscribeEvent public static void animations(ClientTickEvent.Post event) { RangedClientAnimations.tick(); }
    @SubscribeEvent public static void mouse(InputEvent.MouseButton.Post event) { RangedInput.sample(); }
    @SubscribeEvent public static void key(InputEvent.Key event) {
        // Key repeat events are ignored, so holding a key samples input only on press and release.
        if (event.getAction() != GLFW.GLFW_REPEAT) RangedInput.sample();
    }

    @SubscribeEvent public static void settings(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ControlsScreen)) return;
        // Adds a 170 by 20 toggle at 5,5 that names one control mode for true and the other for
        // false, starting from the saved preference. A change stores the new value and resamples
        // input at once.
        event.addListener(CycleButton.builder((Boolean value) -> Component.literal(value
                        ? "Remnant 2" : "Minecraft"))
                .withValues(false, true).withInitialValue(RangedPreferences.enabled())
                .withTooltip(value -> Tooltip.create(Component.literal(value
                        ? "Hold Use to aim; press Attack to shoot, or hold it to draw a bow."
                        : "Normal Minecraft controls and projectile physics.")))
                .create(5, 5, 170, 20, Component.literal("Bows"), (button, value) -> {
                    RangedPreferences.enabled(value);
                    RangedInput.sample();
                }));
    }

    @SubscribeEvent public static void overlay(RenderGuiEvent.Post event) {
        if (!RangedInput.aiming()) return;
        Minecraft mc = Minecraft.getInstance();
        GuiGraphics gui = event.getGuiGraphics();
        int x = mc.getWindow().getGuiScaledWidth() / 2;
        int y = mc.getWindow().getGuiScaledHeight() / 2 + 12;
        // Nothing is drawn until drawing has started, that is, while the draw time is 0 or less.
        double draw = RangedInput.drawSeconds();
        if (draw <= 0.0) return;
        // The fill fraction is capped at 1. For example, a draw of half DRAW_SECONDS fills 25 of
        // the 50 pixels.
        double p = Math.min(1.0, draw / RangedShot.DRAW_SECONDS);
        // The fill uses the first colour when RangedShot.bow(draw) reports a perfect draw and the
        // second otherwise. It is drawn over a 2-pixel-high background strip 12 pixels below the
        // screen centre.
        int color = RangedShot.bow(draw).perfect() ? 0xFF72DF94 : 0xFFE6E3D8;
        gui.fill(x - 25, y, x + 25, y + 2, 0x90404040);
        gui.fill(x - 25, y, x - 25 + (int) (50 * p), y + 2, color);
    }
}
