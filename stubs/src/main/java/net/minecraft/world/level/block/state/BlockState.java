// Stand-in for Minecraft's BlockState: only what er_animations calls.
package net.minecraft.world.level.block.state;

public class BlockState {}
