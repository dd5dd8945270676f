/*
 * Options screen whose buttons each toggle or step one field of the shared CameraSettings, save
 * the settings, then rebuild the widgets so every label shows the new value. Buttons sit in a
 * two-column grid, and closing the screen returns to whichever screen opened it.
 */
package com.er.camera.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Selects how body movement and attack facing relate to the chosen camera angle. */
public final class CameraControlScreen extends Screen {
    /**
     * Screen restored by onClose.
     */
    private final Screen parent;

    public CameraControlScreen(Screen parent) {
        super(Component.literal("View and movement"));
        this.parent = parent;
    }

    /**
     * Adds one button to a two-column grid. Column 0 starts 155 left of centre and column 1 starts
     * 3 right of it, each 152 wide, leaving a 6-pixel gap. Rows start at y 40 and step by 25, so
     * column 1, row 3 sits at x = centre + 3, y = 115.
     */
    private void row(String name, String tip, Runnable action, int column, int row) {
        addRenderableWidget(Button.builder(Component.literal(name), button -> {
            action.run();
            // Each click is persisted at once, so closing the screen needs no separate save.
            CameraClient.settings().save();
            // init runs again here and reads the settings afresh, so the labels reflect the change
            // just made.
            rebuildWidgets();
        }).tooltip(Tooltip.create(Component.literal(tip)))
                .bounds(width / 2 - 155 + column * 158,
                        40 + row * 25, 152, 20).build());
    }

    @Override
    protected void init() {
        // Every lambda below captures this one settings object and mutates it directly.
        CameraSettings v = CameraClient.settings();
        String movement = "Free: character turns toward travel, including toward the camera. Strafe: "
                + "move backward/sideways while facing the view. Block/aim and target lock take "
                + "priority. At rest you can look around independently.";
        String attack = "Facing: normal melee follows the character's facing. Camera: normal melee "
                + "follows your view. A locked target and native animation turn limits take priority.";

        row("Mouse movement: " + (v.freeMovementMouse ? "Free" : "Strafe"),
                movement, () -> v.freeMovementMouse = !v.freeMovementMouse, 0, 0);
        row("Pad movement: " + (v.freeMovementPad ? "Free" : "Strafe"),
                movement, () -> v.freeMovementPad = !v.freeMovementPad, 1, 0);
        row("Mouse melee: " + (v.attackCameraMouse ? "Camera" : "Facing"),
                attack, () -> v.attackCameraMouse = !v.attackCameraMouse, 0, 1);
        row("Pad melee: " + (v.attackCameraPad ? "Camera" : "Facing"),
                attack, () -> v.attackCameraPad = !v.attackCameraPad, 1, 1);
        // FOV steps by 2 and is clamped to 30..110, so from 31 one click gives 30, not 29. The int
        // cast truncates the shown value.
        row("View FOV: " + (int) v.viewFov + "  -",
                "Vertical field of view in normal play and combat. Lower values show a narrower, closer-looking scene. Native weapon zoom still applies.",
                () -> v.viewFov = Math.max(30.0, v.viewFov - 2.0), 0, 2);
        row("View FOV +",
                "Widen the camera view without changing Minecraft's global FOV setting.",
                () -> v.viewFov = Math.min(110.0, v.viewFov + 2.0), 1, 2);
        // Height steps by 0.05 within 0.8..2.4. It is shown with two decimals using Locale.ROOT,
        // so the separator is a dot and small floating drift stays hidden.
        row("Height: " + String.format(Locale.ROOT, "%.2f", v.height) + "  -",
                "Camera focus height above your feet. This applies to normal and locked views. Dodge collision-box changes do not lower it.",
                () -> v.height = Math.max(0.8, v.height - 0.05), 0, 3);
        row("Height +",
                "Raise the camera focus. Aiming and actual crouching/swimming keep their own framing.",
                () -> v.height = Math.min(2.4, v.height + .05), 1, 3);
        // resetDefaultView runs on the settings object captured here, followed by the same save
        // and rebuild as every other button.
        row("Default view",
                "Restore the current New World view: right shoulder, zoom offset 3, focus height 1.7 and FOV 57.",
                v::resetDefaultView, 0, 4);
        row("Done", "Return to the camera options.", this::onClose, 1, 4);
    }

    /**
     * Returning false keeps the game running behind this screen.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int x, int y, float partialTick) {
        // The translucent backdrop is drawn first, so the widgets and text rendered after it stay
        // on top.
        g.fill(0, 0, width, height, 0xa0202830);
        super.render(g, x, y, partialTick);
        g.drawCenteredString(font, title, width / 2, 16, 16777215);
        // Both footer lines sit below the last button row, which ends at 40 + 4 * 25 + 20 = 160.
        g.drawCenteredString(font, "Hover an option for help.", width / 2, 177, 0xd8d8d8);
        g.drawCenteredString(font, "Hold free look to orbit while keeping your travel direction.",
                width / 2, 191, 0xd8d8d8);
    }
}
