/*
 * Reads the local player's block and entity interaction ranges. Call these only while a client
 * player exists, because the player field is dereferenced without a check.
 */
package com.er.camera.platform;

import net.minecraft.client.Minecraft;

/** Vanilla access points for the camera layer. */
public final class CameraPlatform {
    private CameraPlatform() {}

    public static double blockReach() {
        return Minecraft.getInstance().player.blockInteractionRange();
    }

    public static double entityReach() {
        return Minecraft.getInstance().player.entityInteractionRange();
    }
}
