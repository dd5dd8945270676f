// Stand-in for Minecraft's Window: only what er_animations calls; no window opens.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The native handle; 0, since no window opens. */
    public long getWindow() { return 0L; }
    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
}
