// Stand-in for Epic Fight's LivingEntityPatch: only what er_animations calls.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Animator;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected EntityState state = EntityState.DEFAULT;

    protected LivingEntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() { return original; }
    public EntityState getEntityState() { return state; }
    public void setEntityState(EntityState value) { state = value; }
    public float getYRot() { return original.getYRot(); }
    public float getYRotO() { return original.yRotO; }

    public abstract Animator getAnimator();
}
