// Stand-in for Epic Fight's LinkAnimation: only what er_animations calls. The blend from one
// animation's pose into the next one's; it serves as its own accessor.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class LinkAnimation extends DynamicAnimation implements AssetAccessor<LinkAnimation> {
    private AnimationClip clip = new AnimationClip();
    private AssetAccessor<? extends DynamicAnimation> fromAnimation;
    private AssetAccessor<? extends StaticAnimation> nextAnimation;
    private float totalTime, nextStartTime;

    public LinkAnimation() {
        super(0.0F, false);
    }

    void setUp(AssetAccessor<? extends DynamicAnimation> from, AssetAccessor<? extends StaticAnimation> next, float totalTime, float nextStartTime, AnimationClip clip) {
        this.fromAnimation = from;
        this.nextAnimation = next;
        this.totalTime = totalTime;
        this.nextStartTime = nextStartTime;
        this.clip = clip;
    }

    @Override
    public LinkAnimation get() { return this; }

    @Override
    public ResourceLocation registryName() { return null; }

    @Override
    public AssetAccessor<LinkAnimation> getAccessor() { return this; }

    @Override
    public boolean isLinkAnimation() { return true; }

    @Override
    public AnimationClip getAnimationClip() { return clip; }

    @Override
    public float getTotalTime() { return totalTime; }

    public void setTotalTime(float totalTime) { this.totalTime = totalTime; }

    /** The time of the next animation's clock the link arrives at. */
    public float getNextStartTime() { return nextStartTime; }

    public AssetAccessor<? extends StaticAnimation> getNextAnimation() { return nextAnimation; }
    public AssetAccessor<? extends DynamicAnimation> getFromAnimation() { return fromAnimation; }

    @Override
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        return clip.getPoseInTime(time);
    }

    /** The next animation's state at the matching time of its clock. */
    @Override
    public <T> T getState(StateFactor<T> factor, LivingEntityPatch<?> entitypatch, float time) {
        return nextAnimation == null ? factor.defaultValue() : nextAnimation.get().getState(factor, entitypatch, nextTime(time));
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        return nextAnimation == null ? EntityState.DEFAULT : nextAnimation.get().getState(entitypatch, nextTime(time));
    }

    private float nextTime(float time) {
        return Math.max(0.0F, nextStartTime - Math.max(0.0F, totalTime - time));
    }
}
