// Stand-in for Minecraft's EntityDataAccessor: only what er_animations calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
