// Stand-in for Minecraft's ServerLevel: only what er_animations calls.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.server.MinecraftServer;

public class ServerLevel extends net.minecraft.world.level.Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /** Sends the particles to the watching clients; here they are recorded, as the level records its own. */
    public int sendParticles(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        particles.add(count + " " + particle.getType() + " at " + new net.minecraft.world.phys.Vec3(x, y, z));
        return count;
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    /** Posts the join event first, as NeoForge does; a cancelled join adds nothing. */

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }
}
