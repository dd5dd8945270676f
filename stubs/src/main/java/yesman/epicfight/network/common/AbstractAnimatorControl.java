// Stand-in for Epic Fight's AbstractAnimatorControl: only what er_animations calls. A request to
// play or stop an animation on the other side.
package yesman.epicfight.network.common;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public abstract class AbstractAnimatorControl {
    protected final Action action;
    protected final AssetAccessor<? extends DynamicAnimation> animation;
    protected final float transitionTimeModifier;
    protected final boolean pause, isClientOnly, resendToSender;

    protected AbstractAnimatorControl(Action action, AssetAccessor<? extends DynamicAnimation> animation, float transitionTimeModifier, boolean pause, boolean isClientOnly, boolean resendToSender) {
        this.action = action;
        this.animation = animation;
        this.transitionTimeModifier = transitionTimeModifier;
        this.pause = pause;
        this.isClientOnly = isClientOnly;
        this.resendToSender = resendToSender;
    }

    public Action getAction() { return action; }
    public AssetAccessor<? extends DynamicAnimation> getAnimation() { return animation; }

    public enum Action {
        PLAY, STOP
    }
}
