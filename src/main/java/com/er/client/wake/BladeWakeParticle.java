package com.er.client.wake;

import com.er.client.LocalParticleVisibility;
import com.er.client.TranslucentParticleRenderType;
import com.er.particle.BladeWakeOptions;
import com.er.wake.WakeSpec;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/**
 * Generic wake particle. 'age/lifetime' selects the frame and the part spec supplies the motion,
 * fade and size parameters. Families may draw at full brightness, and the part's
 * {@code sway}/{@code lift} add an age-ramped side-drift inside {@code tick()}.
 */
public class BladeWakeParticle extends TextureSheetParticle {

    /** The lowest alpha factor the fade reaches. */
    private static final float FADE_FLOOR = 0.12f;

    private final SpriteSet sprites;
    private final int frames;
    private final int use;
    private final int fadeFrom;
    /** Draw at full brightness regardless of the light level. */
    private final boolean fullbright;
    /** The part's authored ceiling, never overwritten: the fade multiplies, it never accumulates. */
    private final float partAlpha;
    private final double drag;
    private final double sway;
    private final double lift;
    /** Downward pull, multiplied by the particle's age. */
    private final float gravityPerTick;
    private final int lastIndex;
    /** The particle's birth size; scales sway and lift. */
    private final float unit;
    private final float driftX;
    private final float driftY;
    private final float driftZ;
    /** A fraction of one frame: enough to decorrelate particles spawned together. */
    private final float frameJitter;
    /** Per-particle phase so particles of one cohort don't sway as one. */
    private final float swayPhase;
    /** Layered-swing families also advance their frames between ticks in {@code render}. */
    private final boolean layeredSwing;
    /** The velvet veil grows slightly over its life and keeps a near-upright roll. */
    private final boolean sleepVeil;
    private int ignition;

    protected BladeWakeParticle(ClientLevel level, double x, double y, double z,
                                double wx, double wy, double wz, BladeWakeOptions options,
                                SpriteSet sprites, WakeSpec.Family family) {
        super(level, x, y, z, wx, wy, wz);
        // The vanilla velocity constructor randomizes the given speed, so the exact velocity is
        // restored here.
        this.xd = wx;
        this.yd = wy;
        this.zd = wz;
        this.sprites = sprites;
        WakeSpec.Part part = options.part();
        this.frames = Math.max(1, family.frames());
        this.use = Math.max(1, Math.min(frames, family.use()));
        this.fadeFrom = family.fadeFrom();
        this.fullbright = family.fullbright();
        this.layeredSwing = "frenzy_flame".equals(family.id())
                || "frenzy_ember".equals(family.id())
                || "velvet_veil".equals(family.id())
                || "velvet_dust".equals(family.id())
                || "lightning_branch".equals(family.id());
        this.sleepVeil = "velvet_veil".equals(family.id());
        if ("lightning_branch".equals(family.id())) {
            // A random roll per particle keeps the branching texture irregular.
            this.roll = this.oRoll = this.random.nextFloat() * ((float) Math.PI * 2.0f);
        } else if (this.sleepVeil) {
            // Keep the veil strip near upright; a small random tilt avoids identical planes.
            this.roll = this.oRoll = (this.random.nextFloat() - 0.5f) * 0.7f;
        }
        this.partAlpha = part == null ? 1.0f : part.alpha();
        this.drag = part == null ? 0.75 : part.drag();
        this.sway = part == null ? 0.012 : part.sway();
        this.lift = part == null ? 0.0015 : part.lift();
        this.quadSize = options.size();
        this.unit = options.size();
        this.gravityPerTick = options.gravity();
        // Kept at least 1 so get(channel, lastIndex) has a nonzero divisor on a one-frame deck.
        this.lastIndex = Math.max(1, frames - 1);
        this.lifetime = Math.max(1, options.life());
        this.driftX = options.driftX();
        this.driftY = options.driftY();
        this.driftZ = options.driftZ();
        // No block collision; all motion is driven in tick().
        this.hasPhysics = false;
        this.frameJitter = this.random.nextFloat() * 0.9f;
        this.swayPhase = this.random.nextFloat() * 6.2832f;
        this.ignition = Math.max(0, options.delay());
        // Dormant particles start invisible. tick() sets the real alpha on the first active tick.
        this.alpha = this.ignition == 0 ? this.partAlpha : 0.0f;
        this.setSprite(sprites.get(0, lastIndex));
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // With delay d the particle stays dormant for d - 1 ticks and moves on the d-th. Old
        // positions are updated first so it doesn't interpolate across the wait.
        if (this.ignition > 0) {
            // Born dormant and invisible (alpha 0, no motion) until the delay elapses.
            this.ignition--;
            if (this.ignition > 0) {
                return;
            }
        }

        // Post-increment: a particle runs lifetime active ticks, with t from 1 to lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        float t = this.age;
        // Gravity scales with age instead of accumulating in yd, so drag never damps it. The drift
        // terms stay undamped as well.
        this.move(this.xd + this.driftX, this.yd + this.driftY - this.gravityPerTick * t, this.zd + this.driftZ);
        this.xd *= this.drag;
        this.yd *= this.drag;
        this.zd *= this.drag;
        // Side-drift: two swirls sharing one per-particle phase, ramping in over the first
        // ticks, plus a steady lift.
        float sideways = (Mth.sin(this.swayPhase + t * 0.55f)
                + 0.5f * Mth.sin(this.swayPhase * 1.3f + t * 1.1f)) * (float) this.sway * this.unit
                * Math.min(1.0f, t / 4.0f);
        float riseWobble = (float) this.lift * this.unit * t;
        this.move(sideways * Mth.cos(this.swayPhase), riseWobble, sideways * Mth.sin(this.swayPhase));

        // Only the first {@code use} frames of the deck are shown.
        int channel = Math.min(use - 1, (int) ((float) (this.age - 1) / this.lifetime * this.use
                + this.frameJitter));
        this.setSprite(this.sprites.get(channel, lastIndex));

        // Body holds, then fades down to the floor from frame fadeFrom on.
        int shown = channel + 1;
        // Fading is off when fadeFrom ≤ 0 or use ≤ fadeFrom. Example: fadeFrom 2 and use 6 give
        // 0.78 on the third frame and reach the 0.12 floor on the sixth.
        float body = this.fadeFrom <= 0 || shown <= this.fadeFrom || this.use <= this.fadeFrom
                ? 1.0f
                : Math.max(FADE_FLOOR, 1.0f - (1.0f - FADE_FLOOR)
                        * (shown - this.fadeFrom) / (this.use - this.fadeFrom));
        this.alpha = this.partAlpha * body;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        if (this.layeredSwing && this.ignition <= 0) {
            // Stays on the tick-based frame while dormant, so a waiting particle never advances
            // frames.
            float sheetTime = Math.max(0.0f, (this.age - 1) + partialTick);
            int channel = Math.min(this.use - 1, (int) (sheetTime / this.lifetime * this.use + this.frameJitter));
            this.setSprite(this.sprites.get(channel, this.lastIndex));
        }
        // The visibility factor applies to one draw only. Restoring in finally keeps it from
        // compounding into the next frame.
        float originalAlpha = this.alpha;
        this.alpha *= LocalParticleVisibility.factor(camera, partialTick,
                Mth.lerp(partialTick, this.xo, this.x), Mth.lerp(partialTick, this.yo, this.y),
                Mth.lerp(partialTick, this.zo, this.z), this.getQuadSize(partialTick));
        try {
            super.render(buffer, camera, partialTick);
        } finally {
            this.alpha = originalAlpha;
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return TranslucentParticleRenderType.TYPE;
    }

    @Override
    protected int getLightColor(float partialTick) {
        return this.fullbright ? 0x00F000F0 : super.getLightColor(partialTick);
    }

    @Override
    public float getQuadSize(float partialTick) {
        if (!this.sleepVeil) {
            return this.quadSize;
        }
        float progress = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0f, 1.0f);
        // Grows from 0.80 to 1.10 of its size over its life.
        return this.quadSize * (0.80f + 0.30f * progress);
    }

    public static class Provider implements ParticleProvider<BladeWakeOptions> {

        private final SpriteSet sprites;
        private final String family;

        public Provider(SpriteSet sprites, String family) {
            this.sprites = sprites;
            this.family = family;
        }

        @Override
        public Particle createParticle(BladeWakeOptions options, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            WakeSpec.Family effective = WakeConfig.family(this.family)
                    .orElseGet(() -> new WakeSpec.Family(this.family, 1, 1, 0, true));
            SpriteSet liveSprites = this.sprites;
            var bank = ReviewedArtSprites.bank(options.reviewedArtWake(), this.family);
            if (bank != null) {
                liveSprites = bank.sprites();
                // A reviewed bank swaps in its own sprites, and use and fadeFrom are clamped to
                // its frame count.
                effective = new WakeSpec.Family(effective.id(), bank.frames(),
                        Math.max(1, Math.min(effective.use(), bank.frames())),
                        Math.max(0, Math.min(effective.fadeFrom(), bank.frames())), effective.fullbright());
            }
            return new BladeWakeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed,
                    options, liveSprites, effective);
        }
    }
}
