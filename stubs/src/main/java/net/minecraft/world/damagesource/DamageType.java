// Stand-in for Minecraft's DamageType: only what er_animations calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
