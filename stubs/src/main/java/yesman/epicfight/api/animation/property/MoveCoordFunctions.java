// Stand-in for Epic Fight's MoveCoordFunctions: only what er_animations calls. Functions that
// shape an action animation's root movement (the "Root" joint's translation in model space).
package yesman.epicfight.api.animation.property;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class MoveCoordFunctions {
    private MoveCoordFunctions() {}

    /** The position of the entity's attack target; null without one. */
    public static final MoveCoordGetter<Vec3> ATTACK_TARGET_LOCATION = (self, entitypatch) -> {
        LivingEntity target = entitypatch.getTarget();
        return target == null ? null : target.position();
    };

    /** Keeps the movement as the clip has it. */
    public static final MoveCoordSetter RAW_COORD = (self, entitypatch, transformSheet) -> {};

    /**
     * Stretches the horizontal movement so it ends at the destination: the animation's
     * DEST_LOCATION_PROVIDER when it has one, else the attack target.
     */
    public static final MoveCoordSetter TRACE_TARGET_DISTANCE = (self, entitypatch, transformSheet) -> {
        MoveCoordGetter<Vec3> provider = self instanceof StaticAnimation animation
                ? animation.getProperty(AnimationProperty.ActionAnimationProperty.DEST_LOCATION_PROVIDER).orElse(ATTACK_TARGET_LOCATION)
                : ATTACK_TARGET_LOCATION;
        Vec3 destination = provider.get(self, entitypatch);
        Keyframe[] keyframes = transformSheet.getKeyframes();
        if (destination == null || keyframes.length == 0) return;
        Vector3f last = keyframes[keyframes.length - 1].transform().translation();
        double clipDistance = Math.sqrt(last.x * last.x + last.z * last.z);
        if (clipDistance < 1.0E-6) return;
        float scale = (float) (destination.subtract(entitypatch.getOriginal().position()).horizontalDistance() / clipDistance);
        for (Keyframe keyframe : keyframes) {
            Vector3f translation = keyframe.transform().translation();
            translation.x *= scale;
            translation.z *= scale;
        }
    };

    @FunctionalInterface
    public interface MoveCoordGetter<T> {
        T get(DynamicAnimation self, LivingEntityPatch<?> entitypatch);
    }

    @FunctionalInterface
    public interface MoveCoordSetter {
        void set(DynamicAnimation self, LivingEntityPatch<?> entitypatch, TransformSheet transformSheet);
    }
}
