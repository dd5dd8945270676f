// Stand-in for Epic Fight's AimAnimation: only what er_animations calls. An aiming clip with
// variants for looking up, looking down and lying.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class AimAnimation extends StaticAnimation {
    private final String path, upPath, downPath, lyingPath;

    public AimAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends AimAnimation> accessor, String path, String upPath, String downPath, String lyingPath, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat, accessor, armature);
        this.path = path;
        this.upPath = upPath;
        this.downPath = downPath;
        this.lyingPath = lyingPath;
    }
}
