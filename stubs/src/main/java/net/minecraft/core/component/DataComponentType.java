// Stand-in for Minecraft's DataComponentType: only what er_animations calls. A type is the key
// under which a stack keeps one component value.
package net.minecraft.core.component;

public final class DataComponentType<T> {}
