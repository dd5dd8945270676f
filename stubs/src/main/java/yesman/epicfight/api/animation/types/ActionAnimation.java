// Stand-in for Epic Fight's ActionAnimation: only what er_animations calls. An animation that
// takes over its entity: locked in place and out of other actions while it plays, moved by the
// clip's root movement.
package yesman.epicfight.api.animation.types;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ActionAnimation extends StaticAnimation {
    private final Map<LivingEntityPatch<?>, TransformSheet> coords = new WeakHashMap<>();

    public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, false, accessor, armature);
        newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.TURNING_LOCKED, true)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.COMBO_ATTACKS_DOABLE, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false)
                .addState(EntityState.INACTION, true);
    }

    /** Takes a copy of the clip's root movement for this entity and shapes it with COORD_SET_BEGIN. */
    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        TransformSheet root = animationClip.getJointTransforms().get("Root");
        Keyframe[] keyframes = root == null ? new Keyframe[0] : root.getKeyframes();
        Keyframe[] copy = new Keyframe[keyframes.length];
        for (int i = 0; i < keyframes.length; i++)
            copy[i] = new Keyframe(keyframes[i].time(), JointTransform.empty().copyFrom(keyframes[i].transform()));
        TransformSheet coord = new TransformSheet(copy);
        synchronized (coords) {
            coords.put(entitypatch, coord);
        }
        getProperty(ActionAnimationProperty.COORD_SET_BEGIN).ifPresent(setter -> setter.set(this, entitypatch, coord));
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        super.tick(entitypatch);
        TransformSheet coord;
        synchronized (coords) {
            coord = coords.get(entitypatch);
        }
        if (coord == null) return;
        getProperty(ActionAnimationProperty.COORD_SET_TICK).ifPresent(setter -> setter.set(this, entitypatch, coord));
        move(entitypatch, coord);
    }

    /** Moves the entity by the root movement of the last step, turned by the model's facing. */
    protected void move(LivingEntityPatch<?> entitypatch, TransformSheet coord) {
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(accessor);
        Vector3f from = coord.getInterpolatedTransform(player.getPrevElapsedTime()).translation();
        Vector3f to = coord.getInterpolatedTransform(player.getElapsedTime()).translation();
        Vector3f step = entitypatch.getModelMatrix(1.0F).matrix.transformDirection(new Vector3f(to).sub(from));
        if (step.lengthSquared() == 0.0F) return;
        entitypatch.getOriginal().move(MoverType.SELF, new Vec3(step.x, step.y, step.z));
    }
}
