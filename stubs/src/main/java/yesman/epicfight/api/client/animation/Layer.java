// Stand-in for Epic Fight's Layer: only what er_animations calls. One animation player; a new
// animation is reached through a link animation from the current one.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Layer {
    protected final LinkAnimation linkAnimation = new LinkAnimation();
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    protected AssetAccessor<? extends StaticAnimation> nextAnimation;

    /** Links from the current pose into the animation; it starts when the link ends. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, LivingEntityPatch<?> entitypatch, float transitionTime) {
        Pose from = animationPlayer.isEmpty() ? new Pose()
                : animationPlayer.getAnimation().get().getPoseByTime(entitypatch, animationPlayer.getElapsedTime(), 1.0F);
        next.get().setLinkAnimation(animationPlayer.getAnimation(), from, true, transitionTime, entitypatch, linkAnimation);
        linkAnimation.putOnPlayer(animationPlayer, entitypatch);
        nextAnimation = next;
    }

    /** Advances the player; when the link ends, the next animation starts where the link leaves it. */
    public void tick(LivingEntityPatch<?> entitypatch) {
        animationPlayer.tick(entitypatch);
        if (animationPlayer.isEnd() && nextAnimation != null && animationPlayer.getAnimation() == linkAnimation) {
            AssetAccessor<? extends DynamicAnimation> next = nextAnimation;
            nextAnimation = null;
            animationPlayer.setElapsedTime(linkAnimation.getNextStartTime());
            animationPlayer.markDoNotResetTime();
            next.get().putOnPlayer(animationPlayer, entitypatch);
        }
    }
}
