// Stand-in for Epic Fight's DodgeAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;

/**
 * Every damage source counts as MISSED for the whole dodge in this stub, unlike Epic Fight, whose
 * dodge lets some kinds of damage through.
 */
public class DodgeAnimation extends ActionAnimation {
    public DodgeAnimation(float transitionTime, AnimationAccessor<? extends DodgeAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, accessor, armature);
        newTimePair(0.0F, Float.MAX_VALUE).addState(EntityState.ATTACK_RESULT, source -> AttackResult.ResultType.MISSED);
    }
}
