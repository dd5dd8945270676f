// Stand-in for Epic Fight's EntityState: only what er_animations calls. The states an animation
// puts its entity in, each with a default while unset.
package yesman.epicfight.api.animation.types;

import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turning_locked", false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movement_locked", false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("update_living_motion", true);
    public static final StateFactor<Boolean> COMBO_ATTACKS_DOABLE = new StateFactor<>("combo_attacks_doable", true);
    public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("can_skill_execution", true);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>("inaction", false);
    public static final StateFactor<Integer> HURT_LEVEL = new StateFactor<>("hurt_level", 0);
    public static final StateFactor<Boolean> KNOCKDOWN = new StateFactor<>("knockdown", false);
    public static final StateFactor<Boolean> LOCKON_ROTATE = new StateFactor<>("lockon_rotate", false);
    /** How an attack on the entity turns out. */
    public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT = new StateFactor<>("attack_result", source -> AttackResult.ResultType.SUCCESS);
    public static final EntityState DEFAULT = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = Map.copyOf(states);
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        Object value = states.get(factor);
        return value == null ? factor.defaultValue() : (T) value;
    }

    public boolean turningLocked() { return getState(TURNING_LOCKED); }
    public boolean movementLocked() { return getState(MOVEMENT_LOCKED); }
    public boolean canBasicAttack() { return getState(COMBO_ATTACKS_DOABLE); }
    public boolean canUseSkill() { return getState(CAN_SKILL_EXECUTION); }
    public boolean inaction() { return getState(INACTION); }
    public boolean hurt() { return getState(HURT_LEVEL) > 0; }
    public boolean knockDown() { return getState(KNOCKDOWN); }
    public AttackResult.ResultType attackResult(DamageSource source) { return getState(ATTACK_RESULT).apply(source); }
    public boolean lockonRotate() { return getState(LOCKON_ROTATE); }

    public record StateFactor<T>(String name, T defaultValue) {}
}
