// Stand-in for Epic Fight's AnimationPlayer: only what er_animations calls. Plays one animation
// on its clock, in seconds.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> animation;
    private float elapsedTime, prevElapsedTime;
    private boolean isEnd, doNotResetTime;

    /** The animation the player is on, or during a link the animation the link leads to. */
    @SuppressWarnings("unchecked")
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        if (animation == null) return null;
        if (animation.get() instanceof LinkAnimation link) return link.getNextAnimation();
        return (AssetAccessor<? extends StaticAnimation>) animation;
    }

    public AssetAccessor<? extends DynamicAnimation> getAnimation() { return animation; }

    /** Starts the animation from 0, or from the time already set when markDoNotResetTime was called. */
    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> value) {
        if (doNotResetTime) doNotResetTime = false;
        else elapsedTime = prevElapsedTime = 0.0F;
        animation = value;
        isEnd = false;
    }

    /** Moves the clock one tick (1/20 s) at the animation's play speed and runs its tick. */
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (animation == null || isEnd) return;
        DynamicAnimation playing = animation.get();
        prevElapsedTime = elapsedTime;
        elapsedTime += 0.05F * playing.getPlaySpeed(entitypatch, playing);
        float total = playing.getTotalTime();
        if (elapsedTime >= total) {
            if (playing.isRepeat() && total > 0.0F) elapsedTime %= total;
            else {
                elapsedTime = total;
                isEnd = true;
            }
        }
        playing.tick(entitypatch);
    }

    public float getElapsedTime() { return elapsedTime; }
    public float getPrevElapsedTime() { return prevElapsedTime; }

    public void setElapsedTime(float time) {
        elapsedTime = prevElapsedTime = time;
    }

    public void setElapsedTime(float prevElapsedTime, float elapsedTime) {
        this.prevElapsedTime = prevElapsedTime;
        this.elapsedTime = elapsedTime;
    }

    /** Keeps the set time when the next animation is put on this player. */
    public void markDoNotResetTime() { doNotResetTime = true; }

    public boolean isEmpty() { return animation == null; }
    public boolean isEnd() { return isEnd; }
}
