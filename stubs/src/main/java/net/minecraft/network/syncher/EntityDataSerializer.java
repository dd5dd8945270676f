// Stand-in for Minecraft's EntityDataSerializer: only what er_animations calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
