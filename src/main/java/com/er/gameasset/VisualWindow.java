package com.er.gameasset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * The time a clip visibly swings its blade, {start, end} in seconds, where that differs from its
 * hit phases. Pinned while the clip is built.
 */
public final class VisualWindow {
    /**
     * Keyed by the animation instance, so every accessor of the same clip finds the window.
     */
    private static final Map<StaticAnimation, float[]> PINNED = new ConcurrentHashMap<>();

    private VisualWindow() {}

    static void pin(StaticAnimation animation, float start, float end) {
        PINNED.put(animation, new float[] { start, end });
    }

    /** The pinned window of the clip, or null when it has none. */
    public static float[] of(AssetAccessor<? extends StaticAnimation> accessor) {
        StaticAnimation animation = accessor == null ? null : accessor.get();
        return animation == null ? null : PINNED.get(animation);
    }

    /** Whether the time lies inside the window, both ends included. */
    public static boolean covers(float[] window, float time) {
        return time >= window[0] && time <= window[1];
    }
}
