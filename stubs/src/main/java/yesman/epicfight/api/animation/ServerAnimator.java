// Stand-in for Epic Fight's ServerAnimator: only what er_animations calls. One player; a new
// animation is reached through a link animation from the current one.
package yesman.epicfight.api.animation;

import java.util.Optional;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    private final LinkAnimation linkAnimation = new LinkAnimation();
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    protected AssetAccessor<? extends DynamicAnimation> nextAnimation;

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTime) {
        Pose from = animationPlayer.isEmpty() ? new Pose()
                : animationPlayer.getAnimation().get().getPoseByTime(entitypatch, animationPlayer.getElapsedTime(), 1.0F);
        next.get().setLinkAnimation(animationPlayer.getAnimation(), from, true, transitionTime, entitypatch, linkAnimation);
        linkAnimation.putOnPlayer(animationPlayer, entitypatch);
        nextAnimation = next;
    }

    /** Advances the player; when the link ends, the next animation starts where the link leaves it. */
    @Override
    public void tick() {
        animationPlayer.tick(entitypatch);
        if (animationPlayer.isEnd() && nextAnimation != null && animationPlayer.getAnimation() == linkAnimation) {
            AssetAccessor<? extends DynamicAnimation> next = nextAnimation;
            nextAnimation = null;
            animationPlayer.setElapsedTime(linkAnimation.getNextStartTime());
            animationPlayer.markDoNotResetTime();
            next.get().putOnPlayer(animationPlayer, entitypatch);
        }
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) { return animationPlayer; }

    @Override
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        return animation != null && animationPlayer.getRealAnimation() == animation ? Optional.of(animationPlayer) : Optional.empty();
    }
}
