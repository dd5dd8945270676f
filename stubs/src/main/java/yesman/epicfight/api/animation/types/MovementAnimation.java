// Stand-in for Epic Fight's MovementAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

/**
 * No speed override here, so movement clips play at the fixed 1.0 from DynamicAnimation, unlike
 * Epic Fight, which scales a movement animation's speed with how fast the entity walks.
 */
public class MovementAnimation extends StaticAnimation {
    public MovementAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(isRepeat, accessor, armature);
    }
}
