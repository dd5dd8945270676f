// Stand-in for Minecraft's GameRenderer: only what er_animations calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }

    /** The crosshair pick; the game picks from the camera entity's eyes, this stand-in leaves it. */
    public void pick(float partial) {}
}
