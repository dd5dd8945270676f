package com.er.camera.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

/** Vanilla screen access points for the camera layer. */
public final class CameraScreens {
    private CameraScreens() {}

    /** Open the vanilla key-bindings screen, returning to parent. */
    public static void bindings(Screen parent) {
        Minecraft m = Minecraft.getInstance();
        // Passing the parent means closing the bindings screen returns there. It edits the
        // client's shared options.
        m.setScreen(new KeyBindsScreen(parent, m.options));
    }
}
