// Stand-in for Epic Fight's AnimationPlayer: only what er_animations calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> animation;

    public AssetAccessor<? extends StaticAnimation> getRealAnimation() { return animation; }
    public void setPlayAnimation(AssetAccessor<? extends StaticAnimation> value) { animation = value; }
}
