// Stand-in for Minecraft's ProjectileUtil: only what er_animations calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the search box that the segment hits, within the squared range. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        Entity found = null;
        Vec3 at = null;
        double best = maxDistanceSqr;
        // The shooter is not left out here unless the filter drops it, unlike the game's search.
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, box)) {
            if (!filter.test(e)) continue;
            // The game inflates by each entity's pick radius instead of a fixed 0.3.
            AABB bounds = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> hit = bounds.contains(from) ? Optional.of(from) : bounds.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) {
                best = from.distanceToSqr(hit.get());
                found = e;
                at = hit.get();
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }
}
