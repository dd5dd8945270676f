// Stand-in for Minecraft's Font: only what er_animations calls; it draws nothing.
package net.minecraft.client.gui;

public class Font {}
