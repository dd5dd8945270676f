// Stand-in for Minecraft's RenderSystem: only what er_animations calls. (No GL: the state is kept in fields.)
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static boolean depthMask = true, blend;
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];

    private RenderSystem() {}

    public static void depthMask(boolean value) { depthMask = value; }
    public static void enableBlend() { blend = true; }
    public static void defaultBlendFunc() {}
    public static void setShaderTexture(int unit, ResourceLocation texture) { TEXTURES[unit] = texture; }
}
