// Stand-in for Minecraft's MobCategory: only what er_animations calls.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
