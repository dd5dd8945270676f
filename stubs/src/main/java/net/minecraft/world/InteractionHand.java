// Stand-in for Minecraft's InteractionHand: only what er_animations calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
