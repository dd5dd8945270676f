package com.er.client.wake;

import java.util.List;
import java.util.function.Function;

import yesman.epicfight.client.particle.AbstractTrailParticle;

/**
 * Keeps the edge history the native trail sampler looks back into long enough. Once visible
 * edges exist the sampler reads the edge {@code interpolateCount / 2 + 1} places from their end,
 * before that the hidden edges; edges that expired can leave either list shorter than that.
 */
public final class TrailCurveHistory {
    private TrailCurveHistory() {}

    /**
     * Pads the front of the history the sampler reads next with copies of its oldest edge. The
     * copies sit on that edge, so they add no visible area. An empty history is left alone.
     */
    public static void repairShortHistory(List<AbstractTrailParticle.TrailEdge> edges,
            List<AbstractTrailParticle.TrailEdge> invisibleEdges, int interpolateCount,
            Function<AbstractTrailParticle.TrailEdge, AbstractTrailParticle.TrailEdge> copy) {
        List<AbstractTrailParticle.TrailEdge> history = edges.isEmpty() ? invisibleEdges : edges;
        if (history.isEmpty()) return;
        int need = interpolateCount / 2 + 1;
        AbstractTrailParticle.TrailEdge oldest = history.get(0);
        while (history.size() < need) {
            history.add(0, copy.apply(oldest));
        }
    }
}
