// Stand-in for Epic Fight's Animator: only what er_animations calls.
package yesman.epicfight.api.animation;

import java.util.Optional;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationVariables variables = new AnimationVariables();

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** The player running the given animation, or the base player for null or an animation not playing. */
    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation);

    /** The player running the animation, empty when it is not playing. */
    public abstract Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation);

    public abstract void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime);

    public abstract void tick();

    public LivingEntityPatch<?> getEntityPatch() { return entitypatch; }
    public AnimationVariables getVariables() { return variables; }
}
