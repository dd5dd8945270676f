// Stand-in for Minecraft's TextureManager: only what er_animations calls.
package net.minecraft.client.renderer.texture;

public class TextureManager {}
