// Stand-in for Epic Fight's CPAnimatorControl: only what er_animations calls.
package yesman.epicfight.network.client;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.common.AbstractAnimatorControl;

public class CPAnimatorControl extends AbstractAnimatorControl {
    public CPAnimatorControl(Action action, AssetAccessor<? extends DynamicAnimation> animation, float transitionTimeModifier, boolean pause, boolean isClientOnly, boolean resendToSender) {
        super(action, animation, transitionTimeModifier, pause, isClientOnly, resendToSender);
    }
}
