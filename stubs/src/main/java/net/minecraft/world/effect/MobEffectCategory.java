// Stand-in for Minecraft's MobEffectCategory: only what er_animations calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
