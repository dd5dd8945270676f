// Stand-in for Minecraft's EntityDimensions: only what er_animations calls.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {}
