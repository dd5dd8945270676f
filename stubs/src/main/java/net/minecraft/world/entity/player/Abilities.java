// Stand-in for Minecraft's Abilities: only what er_animations calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, mayfly, instabuild;
}
