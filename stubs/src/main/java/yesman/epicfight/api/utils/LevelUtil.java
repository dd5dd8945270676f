// Stand-in for Epic Fight's LevelUtil: only what er_animations calls. No world simulation: each
// fracture is recorded.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LevelUtil {
    private static final List<Fracture> FRACTURES = new ArrayList<>();

    private LevelUtil() {}

    /** Cracks the ground in a circle of the radius around the centre; done on the server only. */
    public static synchronized boolean circleSlamFracture(LivingEntity caster, Level level, Vec3 center, double radius) {
        if (level.isClientSide()) return false;
        FRACTURES.add(new Fracture(caster, center, radius));
        return true;
    }

    public static synchronized List<Fracture> fractures() { return List.copyOf(FRACTURES); }

    public record Fracture(LivingEntity caster, Vec3 center, double radius) {}
}
