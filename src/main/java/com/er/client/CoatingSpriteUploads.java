/*
 * Shares static counters across all wrapped tickers. Each tickAndUpload opens an animation tick on
 * the gate, asks suppressUpload whether to skip the delegate's upload, closes the tick and then
 * reports through tickFinished. The counters are unsynchronized statics that change only when the
 * diagnostics property is set.
 */
package com.er.client;

import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.texture.SpriteTicker;

import org.slf4j.Logger;

/**
 * Wraps item-local sprite tickers so their GPU uploads pass through a {@link CoatingUploadGate},
 * which may suppress them.
 *
 * <p>When diagnostics are enabled, upload attempts, suppressed uploads, visible marks and live
 * tickers are counted and reported periodically.</p>
 */
public final class CoatingSpriteUploads {
    /**
     * Culling stays on unless the property is present with a value other than true, ignoring case.
     */
    public static final boolean ENABLED =
            Boolean.parseBoolean(System.getProperty("er.coatingSpriteUploadCulling", "true"));
    /**
     * Diagnostics are off unless the system property is exactly true, ignoring case.
     */
    public static final boolean DIAGNOSTICS = Boolean.getBoolean("er.coatingSpriteUploadDiagnostics");
    public static final boolean TRACK_USAGE = ENABLED || DIAGNOSTICS;

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Thirty seconds, expressed in nanoseconds.
     */
    private static final long REPORT_INTERVAL_NANOS = 30_000_000_000L;

    private static long ticks;
    private static long attempts;
    private static long suppressed;
    private static long visibleMarks;
    private static long reportStart = System.nanoTime();
    /**
     * A running count of tickers that have been wrapped but not closed; unlike the other counters,
     * a report never resets it.
     */
    private static int liveTickers;

    private CoatingSpriteUploads() {}

    public static SpriteTicker wrap(CoatingUploadGate gate, SpriteTicker delegate) {
        if (DIAGNOSTICS) {
            liveTickers++;
        }
        return new TrackedTicker(gate, delegate);
    }

    public static void markVisible(CoatingUploadGate gate) {
        gate.markVisible();
        if (DIAGNOSTICS) {
            visibleMarks++;
        }
    }

    public static boolean suppressUpload(CoatingUploadGate gate) {
        boolean skip = gate.suppressUpload();
        // Only calls made inside an animation tick are counted, but the gate's decision is
        // returned either way.
        if (DIAGNOSTICS && gate.insideAnimationTick()) {
            attempts++;
            if (skip) {
                suppressed++;
            }
        }
        return skip;
    }

    /**
     * The per-window counters cover the period since the last report, while liveTickers is a
     * running total.
     */
    public static Snapshot snapshot() {
        return new Snapshot(ENABLED, liveTickers, ticks, attempts, suppressed, visibleMarks);
    }

    public record Snapshot(boolean enabled, int liveTickers, long ticks, long uploadAttempts,
                           long suppressedUploads, long visibleMarks) {}

    private static void tickFinished() {
        if (!DIAGNOSTICS) {
            return;
        }
        ticks++;
        // The clock is read only when ticks is a multiple of 1024, for example at 1024 or 2048,
        // because 1023 masks the low ten bits.
        if ((ticks & 1023L) != 0L) {
            return;
        }
        long now = System.nanoTime();
        // If less than thirty seconds have passed, the counters keep accumulating and the next
        // check comes at the next multiple of 1024.
        if (now - reportStart < REPORT_INTERVAL_NANOS) {
            return;
        }
        LOGGER.info(
                "ER_COATING_UPLOADS enabled={} liveTickers={} elapsedMs={} ticks={} attempts={} "
                        + "suppressed={} drawnQuadMarks={}",
                ENABLED, liveTickers, (now - reportStart) / 1_000_000L, ticks, attempts, suppressed,
                visibleMarks);
        // Starts a new report window.
        reportStart = now;
        ticks = 0L;
        attempts = 0L;
        suppressed = 0L;
        visibleMarks = 0L;
    }

    private static final class TrackedTicker implements SpriteTicker {
        private final CoatingUploadGate gate;
        private final SpriteTicker delegate;
        private boolean closed;

        private TrackedTicker(CoatingUploadGate gate, SpriteTicker delegate) {
            this.gate = gate;
            this.delegate = delegate;
        }

        @Override
        public void close() {
            // This guard makes close idempotent, so liveTickers drops at most once per wrap.
            if (closed) {
                return;
            }
            closed = true;
            try {
                delegate.close();
            } finally {
                // This runs in a finally block, so the count still drops when the delegate's close
                // throws.
                if (DIAGNOSTICS) {
                    liveTickers--;
                }
            }
        }

        @Override
        public void tickAndUpload(int mipLevel, int textureOffset) {
            // suppressUpload counts attempts only between this call and endAnimationTick.
            gate.beginAnimationTick();
            try {
                if (!suppressUpload(gate)) {
                    delegate.tickAndUpload(mipLevel, textureOffset);
                }
            } finally {
                // Because this sits in a finally block, the gate leaves the tick even if the
                // delegate throws.
                gate.endAnimationTick();
                tickFinished();
            }
        }
    }
}
