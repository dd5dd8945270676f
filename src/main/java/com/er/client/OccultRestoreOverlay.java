package com.er.client;

import com.er.status.OccultPoolMessage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * A dotted ring around the crosshair while the player's Occult pool is open: the lit share of its
 * dots is the pool's share of the player's max health.
 */
public final class OccultRestoreOverlay {
    private OccultRestoreOverlay() {}

    /** The server keeps a pool open 100 ticks after its last fill, so the ring goes after that. */
    private static final long SHOWN = 100L;
    private static final int DOTS = 24;

    private static float pool;
    private static int radius;
    private static long at;

    public static void receive(OccultPoolMessage message) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        pool = message.pool();
        radius = message.radius();
        at = mc.level.getGameTime();
    }

    public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("er_animations", "occult_restore"),
                OccultRestoreOverlay::render);
    }

    private static void render(GuiGraphics gui, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || radius <= 0 || pool <= 0.0F
                || mc.level.getGameTime() - at > SHOWN) return;
        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        int cy = mc.getWindow().getGuiScaledHeight() / 2;
        // For example, a pool of 5 at 20 max health lights 6 of the 24 dots, clockwise from the top.
        int lit = Math.round(DOTS * Math.min(1.0F, pool / mc.player.getMaxHealth()));
        for (int i = 0; i < DOTS; i++) {
            double angle = 2.0D * Math.PI * i / DOTS - Math.PI / 2.0D;
            int x = cx + (int) Math.round(Math.cos(angle) * radius);
            int y = cy + (int) Math.round(Math.sin(angle) * radius);
            gui.fill(x, y, x + 1, y + 1, i < lit ? 0xFF96E6DC : 0x60404040);
        }
    }
}
