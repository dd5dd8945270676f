/*
 * Main settings screen. Each button runs one action on CameraClient or its settings, saves, then
 * rebuilds so the labels refresh. It opens the key bindings screen through CameraScreens and the
 * view and movement screen, giving each this screen as parent so that leaving them returns here.
 */
package com.er.camera.client;

import com.er.camera.platform.CameraScreens;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CameraOptionsScreen extends Screen {
    private final Screen parent;

    public CameraOptionsScreen(Screen parent) {
        super(Component.literal("BK's Combat Camera"));
        this.parent = parent;
    }

    /**
     * Rows here are 26 apart rather than 25. Row 5 ends at y 190, above the footer at 196.
     */
    private void row(String name, String tip, Runnable action, int column, int row) {
        // Each click runs the action, persists the settings at once and re-runs init, so every
        // label is rebuilt from current values. Column 0 starts 155 left of centre and column 1
        // starts 3 right of it.
        addRenderableWidget(Button.builder(Component.literal(name), button -> {
            action.run();
            CameraClient.settings().save();
            rebuildWidgets();
        }).tooltip(Tooltip.create(Component.literal(tip)))
                .bounds(width / 2 - 155 + column * 158, 40 + row * 26, 152, 20).build());
    }

    @Override
    protected void init() {
        CameraSettings v = CameraClient.settings();
        // The label shows BK when enabled, otherwise Other if ThirdPersonCompatibility reports
        // alternatives, else Off. The switch itself happens in CameraClient.toggleEnabled.
        row("Camera: " + (v.enabled ? "BK" : ThirdPersonCompatibility.hasAlternatives() ? "Other" : "Off"),
                "Switch between BK and your other camera. Supported third-person cameras are suspended while BK is on; their saved settings are kept.",
                CameraClient::toggleEnabled, 0, 0);
        row("Default view",
                "Restore your New World view: right shoulder, zoom 3, normal height 1.7 and FOV 57. Your key bindings and controller preferences stay as they are.",
                v::resetDefaultView, 1, 0);
        // Distance changes go through CameraClient.zoom rather than editing the field, so whatever
        // limits zoom keeps still apply. The label shows the stored offset with one decimal.
        row("Closer (" + String.format(Locale.ROOT, "%.1f", v.distance) + ")",
                "Reduce the zoom offset. Normal view adds it to its base distance; walls can bring it closer.",
                () -> CameraClient.zoom(-1), 0, 1);
        row("Farther",
                "Move the camera farther back.", () -> CameraClient.zoom(1), 1, 1);
        // Uses the same 0.8 to 2.4 range and 0.05 step as the view and movement screen, so both
        // screens keep height within one range.
        row("Lower (" + String.format(Locale.ROOT, "%.2f", v.height) + ")",
                "Lower the normal camera focus. Dodges keep this height.",
                () -> v.height = Math.max(0.8, v.height - 0.05), 0, 2);
        row("Higher",
                "Raise the normal camera focus.",
                () -> v.height = Math.min(2.4, v.height + .05), 1, 2);
        // The sign of shoulder picks the label: 0 is centre, positive is right, negative is left.
        row("View: " + (v.shoulder == 0 ? "Center" : v.shoulder > 0 ? "Right" : "Left"),
                "Choose the regular camera position. Aiming remembers its own shoulder; assign both swap buttons in Key bindings.",
                CameraClient::shoulder, 0, 3);
        row("Visibility: " + (v.autoVisibility ? "Auto" : "Off"),
                "Automatically ease a blocked shoulder inward, fade your body when the camera is too close. No body highlighting.",
                () -> v.autoVisibility = !v.autoVisibility, 1, 3);
        row("Key bindings...",
                "Assign free look, lock, target switching, distance and other actions in Minecraft Controls.",
                () -> CameraScreens.bindings(this), 0, 4);
        row("Done", "Return to the game.", this::onClose, 1, 4);
        // The only entry on row 5, in the left column; the child screen gets this screen as its
        // parent.
        row("View and movement...",
                "Choose free or strafe movement, melee facing, view FOV and height.",
                () -> minecraft.setScreen(new CameraControlScreen(this)), 0, 5);
    }

    /**
     * Returns to the opening screen rather than straight to the game.
     */
    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0x90202830);
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 16, 16777215);
        g.drawCenteredString(font, "Hover an option for help.", width / 2, 196, 0xd8d8d8);
    }
}
