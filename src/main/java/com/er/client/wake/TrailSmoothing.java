package com.er.client.wake;

import java.util.List;

import yesman.epicfight.client.particle.AbstractTrailParticle;

/** Softens the kinks between a trail's newest edges. */
public final class TrailSmoothing {
    private TrailSmoothing() {}

    /**
     * Pulls each of the {@code newCount} newest edges, except the very newest, toward the midpoint
     * of its two neighbours by {@code strength} (0 leaves them, 1 puts them on the midpoint). The
     * neighbours are read before any edge moves, and the newest edge stays on the blade.
     */
    public static void smooth(List<AbstractTrailParticle.TrailEdge> dest, int newCount, float strength) {
        int last = dest.size() - 1;
        int first = Math.max(1, dest.size() - newCount);
        if (strength <= 0.0f || first >= last) return;
        // The edges are replaced, never changed, so this copy keeps the unsmoothed neighbours.
        List<AbstractTrailParticle.TrailEdge> before = List.copyOf(dest.subList(first - 1, last + 1));
        for (int i = 1; i < before.size() - 1; i++) {
            AbstractTrailParticle.TrailEdge prev = before.get(i - 1), edge = before.get(i), next = before.get(i + 1);
            dest.set(first - 1 + i, new AbstractTrailParticle.TrailEdge(
                    edge.start.lerp(prev.start.add(next.start).scale(0.5), strength),
                    edge.end.lerp(prev.end.add(next.end).scale(0.5), strength), edge.lifetime));
        }
    }
}
