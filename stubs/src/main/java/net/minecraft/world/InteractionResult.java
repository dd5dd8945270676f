// Stand-in for Minecraft's InteractionResult: only what er_animations calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;
}
