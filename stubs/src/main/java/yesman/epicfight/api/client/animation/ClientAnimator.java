// Stand-in for Epic Fight's ClientAnimator: only what er_animations calls. The base layer and the
// living-motion animations; the held item's capability may replace them for its style.
package yesman.epicfight.api.client.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.PoseMirror;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer();
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    private Pose pose = new Pose();
    private boolean mirrored;

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    public void setPose(Pose value, boolean mirror) {
        pose = value;
        mirrored = mirror;
    }

    public Pose getPose(float partial) { return mirrored ? PoseMirror.mirrorPose(pose) : pose; }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        livingAnimations.put(motion, animation);
    }

    /** The held item's animation for the motion in its style, else the entity's own, else its idle. */
    public AssetAccessor<? extends StaticAnimation> getLivingMotion(LivingMotion motion) {
        AssetAccessor<? extends StaticAnimation> modified = entitypatch.getHoldingItemCapability(InteractionHand.MAIN_HAND)
                .getLivingMotionModifier(entitypatch, InteractionHand.MAIN_HAND).get(motion);
        if (modified != null) return modified;
        AssetAccessor<? extends StaticAnimation> own = livingAnimations.get(motion);
        return own != null ? own : livingAnimations.get(LivingMotions.IDLE);
    }

    public AssetAccessor<? extends StaticAnimation> getJumpAnimation() { return getLivingMotion(LivingMotions.JUMP); }

    /**
     * Every animation plays on the base layer in this stub, unlike Epic Fight, which picks the
     * base or a composite layer from the animation's layer type.
     */
    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        baseLayer.playAnimation(animation, entitypatch, transitionTime);
    }

    public boolean isPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        AnimationPlayer player = baseLayer.animationPlayer;
        return !player.isEnd() && player.getRealAnimation() == animation;
    }

    /** Stops the animation if it is the one playing, and returns to the current living motion. */
    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        if (baseLayer.animationPlayer.getRealAnimation() != animation) return;
        AssetAccessor<? extends StaticAnimation> living = getLivingMotion(entitypatch.currentLivingMotion);
        if (living != null) playAnimation(living, 0.0F);
        else baseLayer.animationPlayer.setPlayAnimation(null);
    }

    /** Advances the base layer; when an animation ends, the current living motion plays again. */
    @Override
    public void tick() {
        baseLayer.tick(entitypatch);
        AnimationPlayer player = baseLayer.animationPlayer;
        if ((player.isEmpty() || player.isEnd()) && baseLayer.nextAnimation == null) {
            AssetAccessor<? extends StaticAnimation> living = getLivingMotion(entitypatch.currentLivingMotion);
            if (living != null && player.getRealAnimation() != living) playAnimation(living, 0.0F);
        }
    }

    /**
     * The argument is ignored and the base layer's player always comes back, unlike Epic Fight,
     * which returns the player of the composite layer running the animation when there is one.
     */
    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) { return baseLayer.animationPlayer; }

    @Override
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        AnimationPlayer player = baseLayer.animationPlayer;
        return animation != null && player.getRealAnimation() == animation ? Optional.of(player) : Optional.empty();
    }
}
