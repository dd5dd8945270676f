// Stand-in for Epic Fight's MultiCollider: only what er_animations calls. Copies of one shape
// spread over the swing: each copy is placed at its share of the step's time.
package yesman.epicfight.api.collider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class MultiCollider<T extends Collider> extends Collider {
    protected final List<T> colliders = new ArrayList<>();
    protected final int numberOfColliders;

    public MultiCollider(int numberOfColliders, Vec3 center, AABB outerAABB) {
        super(center, outerAABB);
        this.numberOfColliders = numberOfColliders;
    }

    /** Copy i of n sits at prev + (elapsed - prev) * (i + 1) / n; the entities any copy touches, once each. */
    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        Set<Entity> found = new LinkedHashSet<>();
        for (int i = 0; i < colliders.size(); i++) {
            T collider = colliders.get(i);
            float time = prevElapsedTime + (elapsedTime - prevElapsedTime) * (i + 1) / colliders.size();
            collider.transform(jointToWorld(entitypatch, animation, time, joint));
            found.addAll(collider.getCollideEntities(entitypatch.getOriginal()));
        }
        if (!colliders.isEmpty()) worldCenter = colliders.get(colliders.size() - 1).worldCenter;
        return new ArrayList<>(found);
    }

    @Override
    public boolean isCollide(Entity entity) {
        for (T collider : colliders) if (collider.isCollide(entity)) return true;
        return false;
    }
}
