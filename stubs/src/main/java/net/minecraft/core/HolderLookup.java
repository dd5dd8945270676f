// Stand-in for Minecraft's HolderLookup: only what er_animations calls.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
