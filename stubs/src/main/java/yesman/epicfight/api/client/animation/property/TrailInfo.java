// Stand-in for Epic Fight's TrailInfo: only what er_animations calls. How a weapon trail is drawn:
// the joint it follows, the blade segment (start to end, in the joint's space), its time window,
// colour, light, lifetime and smoothness.
package yesman.epicfight.api.client.animation.property;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record TrailInfo(String joint, ParticleType<?> particle, ResourceLocation texturePath, InteractionHand hand, Vec3 start, Vec3 end,
                        float startTime, float endTime, float rCol, float gCol, float bCol, int blockLight, int skyLight,
                        int trailLifetime, int interpolateCount) {
    public static final TrailInfo PREVIEWER_DEFAULT_TRAIL = new TrailInfo("Tool_R", null,
            ResourceLocation.fromNamespaceAndPath("epicfight", "textures/particle/swing_trail.png"), InteractionHand.MAIN_HAND,
            new Vec3(0.0D, 0.0D, -0.2D), new Vec3(0.0D, 0.0D, -1.0D), 0.1F, 0.2F, 1.0F, 1.0F, 1.0F, -1, -1, 4, 7);

    public Builder unpackAsBuilder() { return new Builder(this); }

    public static class Builder {
        private String joint;
        private ParticleType<?> particle;
        private ResourceLocation texturePath;
        private InteractionHand hand;
        private Vec3 start, end;
        private float startTime, endTime, rCol, gCol, bCol;
        private int blockLight, skyLight, trailLifetime, interpolateCount;

        private Builder(TrailInfo from) {
            joint = from.joint;
            particle = from.particle;
            texturePath = from.texturePath;
            hand = from.hand;
            start = from.start;
            end = from.end;
            startTime = from.startTime;
            endTime = from.endTime;
            rCol = from.rCol;
            gCol = from.gCol;
            bCol = from.bCol;
            blockLight = from.blockLight;
            skyLight = from.skyLight;
            trailLifetime = from.trailLifetime;
            interpolateCount = from.interpolateCount;
        }

        public Builder joint(String value) { joint = value; return this; }
        public Builder time(float from, float to) { startTime = from; endTime = to; return this; }
        public Builder r(float value) { rCol = value; return this; }
        public Builder g(float value) { gCol = value; return this; }
        public Builder b(float value) { bCol = value; return this; }
        public Builder blockLight(int value) { blockLight = value; return this; }
        public Builder skyLight(int value) { skyLight = value; return this; }
        /** The hand whose item skin the trail takes. */
        public Builder itemSkinHand(InteractionHand value) { hand = value; return this; }
        public Builder startPos(Vec3 value) { start = value; return this; }
        public Builder endPos(Vec3 value) { end = value; return this; }
        public Builder lifetime(int value) { trailLifetime = value; return this; }
        public Builder interpolations(int value) { interpolateCount = value; return this; }
        public Builder texture(ResourceLocation value) { texturePath = value; return this; }

        public TrailInfo create() {
            return new TrailInfo(joint, particle, texturePath, hand, start, end, startTime, endTime, rCol, gCol, bCol, blockLight, skyLight, trailLifetime, interpolateCount);
        }
    }
}
