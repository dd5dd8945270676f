// Stand-in for Epic Fight's AbstractTrailParticle: only what er_animations calls. No rendering:
// the trail is the list of edges it has made, each fading after its lifetime in ticks.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public abstract class AbstractTrailParticle<T extends EntityPatch<?>> {
    protected final ClientLevel level;
    protected final T owner;
    protected final TrailInfo trailInfo;
    protected final List<TrailEdge> trailEdges = new ArrayList<>();
    protected boolean shouldRemove;

    protected AbstractTrailParticle(ClientLevel level, T owner, TrailInfo trailInfo) {
        this.level = level;
        this.owner = owner;
        this.trailInfo = trailInfo;
    }

    /** Ages the edges, then adds the next stretch of trail while the trail is still being drawn. */
    public void tick() {
        trailEdges.removeIf(edge -> --edge.lifetime < 0);
        if (shouldRemove) return;
        if (canCreateNextCurve()) createNextCurve();
        else shouldRemove = true;
    }

    /** One edge per pair of positions, each living the trail's lifetime, added to dest. */
    protected void makeTrailEdges(List<Vec3> startPositions, List<Vec3> endPositions, List<TrailEdge> dest) {
        for (int i = 0; i < startPositions.size(); i++)
            dest.add(new TrailEdge(startPositions.get(i), endPositions.get(i), trailInfo.trailLifetime()));
    }

    protected abstract boolean canCreateNextCurve();

    protected abstract void createNextCurve();

    public static class TrailEdge {
        public final Vec3 start;
        public final Vec3 end;
        public int lifetime;

        public TrailEdge(Vec3 start, Vec3 end, int lifetime) {
            this.start = start;
            this.end = end;
            this.lifetime = lifetime;
        }
    }
}
