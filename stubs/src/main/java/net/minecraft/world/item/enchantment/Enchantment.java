// Stand-in for Minecraft's Enchantment: only what er_animations calls.
package net.minecraft.world.item.enchantment;

public record Enchantment(String description) {}
