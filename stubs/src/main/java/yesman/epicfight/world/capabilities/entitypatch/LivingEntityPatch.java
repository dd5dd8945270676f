// Stand-in for Epic Fight's LivingEntityPatch: only what er_animations calls.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix4f;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public abstract class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    protected EntityState state = EntityState.DEFAULT;
    protected final Animator animator;
    private final Armature armature = new HumanoidArmature();
    private LivingEntity target, grapplingTarget;
    private boolean lastAttackSuccess;

    /**
     * Makes the client animator on a client level (idling with the biped idle), the server
     * animator otherwise, and posts INIT_ANIMATOR with it. The post comes from this constructor,
     * before a subclass's own fields are set.
     */
    protected LivingEntityPatch(T original) {
        super(original);
        this.animator = isLogicalClient() ? new ClientAnimator(this) : new ServerAnimator(this);
        if (animator instanceof ClientAnimator client) client.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
        EpicFightEventHooks.Animation.INIT_ANIMATOR.post(new InitAnimatorEvent(this, animator));
    }

    public EntityState getEntityState() { return state; }
    public void setEntityState(EntityState value) { state = value; }
    public float getYRot() { return original.getYRot(); }
    public float getYRotO() { return original.yRotO; }

    public Animator getAnimator() { return animator; }
    public ClientAnimator getClientAnimator() { return animator instanceof ClientAnimator client ? client : null; }
    public ServerAnimator getServerAnimator() { return animator instanceof ServerAnimator server ? server : null; }
    public Armature getArmature() { return armature; }

    /** Plays the animation; there are no other sides here to send it to. */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
    }

    /** Takes the state of the animation playing at its current time; the default once none plays. */
    public void updateEntityState() {
        AnimationPlayer player = animator.getPlayerFor(null);
        state = player.isEmpty() || player.isEnd() ? EntityState.DEFAULT : player.getAnimation().get().getState(this, player.getElapsedTime());
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(original.getItemInHand(hand));
    }

    /** Whether the off-hand item takes part in combat with the main-hand one. */
    public boolean isOffhandItemValid() {
        return getHoldingItemCapability(InteractionHand.MAIN_HAND).checkOffhandValid(this);
    }

    /** The collider of the weapon held in the hand. */
    public Collider getColliderMatching(InteractionHand hand) {
        return getHoldingItemCapability(hand).getWeaponCollider();
    }

    public float getReach(InteractionHand hand) { return getHoldingItemCapability(hand).getReach(); }

    /** Left-handed entities play their animations mirrored. */
    public boolean isMirrorMode() { return original.getMainArm() == HumanoidArm.LEFT; }

    public boolean isLastAttackSuccess() { return lastAttackSuccess; }
    public void setLastAttackSuccess(boolean value) { lastAttackSuccess = value; }

    public LivingEntity getTarget() { return target; }
    public LivingEntity getGrapplingTarget() { return grapplingTarget; }

    /** Plays the sound at the entity, its pitch raised by a random amount between the two. */
    public void playSound(SoundEvent sound, float pitchModifierMin, float pitchModifierMax) {
        float pitch = 1.0F + pitchModifierMin + (pitchModifierMax - pitchModifierMin) * ThreadLocalRandom.current().nextFloat();
        original.level().playSound(null, original.getX(), original.getY(), original.getZ(), sound, original.getSoundSource(), 1.0F, pitch);
    }

    /** The model's world turn: about y, to the entity's body yaw. */
    public OpenMatrix4f getModelMatrix(float partial) {
        float yaw = original.yBodyRotO + (original.yBodyRot - original.yBodyRotO) * partial;
        return new OpenMatrix4f(new Matrix4f().rotateY((float) Math.toRadians(180.0F - yaw)));
    }
}
