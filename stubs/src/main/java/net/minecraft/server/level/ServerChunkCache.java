// Stand-in for Minecraft's ServerChunkCache: only what er_animations calls.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
}
