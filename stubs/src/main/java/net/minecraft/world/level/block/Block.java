// Stand-in for Minecraft's Block: only what er_animations calls.
package net.minecraft.world.level.block;

public class Block {}
