// Stand-in for Minecraft's RegistryFriendlyByteBuf: only what er_animations calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {}
