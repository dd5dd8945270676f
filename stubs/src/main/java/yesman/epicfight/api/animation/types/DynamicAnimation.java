// Stand-in for Epic Fight's DynamicAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    protected final float transitionTime;
    protected final boolean isRepeat;
    /**
     * The clip starts empty and nothing in this stub loads it from the animation's file, unlike
     * Epic Fight, which reads an animation's keyframes from its asset.
     */
    protected final AnimationClip animationClip = new AnimationClip();

    protected DynamicAnimation(float transitionTime, boolean isRepeat) {
        this.transitionTime = transitionTime;
        this.isRepeat = isRepeat;
    }

    public abstract AssetAccessor<? extends DynamicAnimation> getAccessor();

    public boolean doesHeadRotFollowEntityHead() { return false; }
    public boolean isLinkAnimation() { return false; }
    public boolean isRepeat() { return isRepeat; }
    public AnimationClip getAnimationClip() { return animationClip; }
    public float getTotalTime() { return animationClip.getClipTime(); }

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) { return 1.0F; }

    /** The joints' transforms at the time, in seconds. */
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        return animationClip.getPoseInTime(time);
    }

    public <T> T getState(StateFactor<T> factor, LivingEntityPatch<?> entitypatch, float time) { return factor.defaultValue(); }

    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) { return EntityState.DEFAULT; }

    /** Starts this animation on the player and runs its begin. */
    public void putOnPlayer(AnimationPlayer animationPlayer, LivingEntityPatch<?> entitypatch) {
        animationPlayer.setPlayAnimation(getAccessor());
        begin(entitypatch);
    }

    public void begin(LivingEntityPatch<?> entitypatch) {}

    public void tick(LivingEntityPatch<?> entitypatch) {}
}
