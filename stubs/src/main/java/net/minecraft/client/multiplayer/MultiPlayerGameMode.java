// Stand-in for Minecraft's MultiPlayerGameMode: only what er_animations calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
 
}
