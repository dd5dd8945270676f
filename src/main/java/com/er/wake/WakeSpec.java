package com.er.wake;

/**
 * The shapes of wake data: the particle parts a wake sheds and the sprite families they draw
 * with. Both are read from the wake data file on the client.
 */
public final class WakeSpec {
    private WakeSpec() {}

    /**
     * One particle stream of a wake. {@code rate} scales the seeds per edge span; {@code band}
     * caps how far from the blade's end toward its start seeds land, and {@code tipBiased}
     * crowds them near the end. Motion terms ({@code carry}, {@code drift}, {@code wind},
     * {@code riseMin}/{@code riseMax}, {@code gravity}) and {@code size} are in blade lengths.
     * {@code ignition} is the chance of one extra tick of {@code delay}.
     */
    public record Part(String family, double rate, boolean tipBiased, double band, double carry,
                       double drift, double wind, double riseMin, double riseMax, double size,
                       double sizeVar, int lifeMin, int lifeMax, int delay, double ignition,
                       double gravity, float alpha, double drag, double sway, double lift) {}

    /**
     * A sprite family: {@code frames} in its deck, the first {@code use} of them shown, fading from
     * frame {@code fadeFrom} on (0 = no fade).
     */
    public record Family(String id, int frames, int use, int fadeFrom, boolean fullbright) {}
}
