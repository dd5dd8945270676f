// Stand-in for Minecraft's ControlsScreen: only what er_animations calls.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends Screen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.title"));
    }
}
