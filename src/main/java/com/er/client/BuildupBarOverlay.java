package com.er.client;

import com.er.status.BuildupBarMessage;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Status buildup bars above the hotbar, one row per status, each shown for 3 seconds after its
 * last update.
 */
public final class BuildupBarOverlay {
    private BuildupBarOverlay() {}

    /** Ticks a bar stays on screen after its last message. */
    private static final long SHOWN = 60L;

    private record Bar(int buildup, int threshold, boolean glint, long at) {}

    /** Client-thread state, iterated in StatusType order. */
    private static final Map<StatusType, Bar> BARS = new EnumMap<>(StatusType.class);

    public static void receive(BuildupBarMessage message) {
        Minecraft mc = Minecraft.getInstance();
        StatusType[] types = StatusType.values();
        // An ordinal this side does not know is dropped.
        if (mc.level == null || message.status() < 0 || message.status() >= types.length) return;
        BARS.put(types[message.status()], new Bar(message.buildup(), message.threshold(), message.glint(),
                mc.level.getGameTime()));
    }

    public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("er_animations", "buildup_bar"),
                BuildupBarOverlay::render);
    }

    private static void render(GuiGraphics gui, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        long now = mc.level.getGameTime();
        // Bars are 60 pixels wide and 3 tall, stacked upwards from 52 pixels above the bottom.
        int x = mc.getWindow().getGuiScaledWidth() / 2 - 30;
        int y = mc.getWindow().getGuiScaledHeight() - 52;
        for (Map.Entry<StatusType, Bar> entry : BARS.entrySet()) {
            Bar bar = entry.getValue();
            if (now - bar.at > SHOWN || bar.threshold <= 0) continue;
            int fill = (int) (60 * Math.min(1.0F, bar.buildup / (float) bar.threshold));
            // A procced status glints white.
            int color = bar.glint ? 0xFFFFFFFF : 0xFF000000 | StatusBuildup.color(entry.getKey());
            gui.fill(x, y, x + 60, y + 3, 0x90404040);
            gui.fill(x, y, x + fill, y + 3, color);
            y -= 5;
        }
    }
}
