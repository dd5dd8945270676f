// Stand-in for Minecraft's PreparableReloadListener: only what er_animations calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {}
