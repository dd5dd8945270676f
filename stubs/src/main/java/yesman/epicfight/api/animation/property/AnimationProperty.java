// Stand-in for Epic Fight's AnimationProperty: only what er_animations calls. Typed keys for the
// settings an animation or an attack phase carries.
package yesman.epicfight.api.animation.property;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.property.MoveCoordFunctions.MoveCoordGetter;
import yesman.epicfight.api.animation.property.MoveCoordFunctions.MoveCoordSetter;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.damagesource.StunType;

public class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public StaticAnimationProperty(String name) {
            super(name);
        }
    }

    public static class ActionAnimationProperty<T> extends AnimationProperty<T> {
        /** Whether the entity stops its own movement while the animation plays. */
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>("stop_movement");
        /** Whether the animation's movement may be cut short by the player's input. */
        public static final ActionAnimationProperty<Boolean> CANCELABLE_MOVE = new ActionAnimationProperty<>("cancelable_move");
        /** Shapes the root movement when the animation begins. */
        public static final ActionAnimationProperty<MoveCoordSetter> COORD_SET_BEGIN = new ActionAnimationProperty<>("coord_set_begin");
        /** Shapes the root movement on every tick. */
        public static final ActionAnimationProperty<MoveCoordSetter> COORD_SET_TICK = new ActionAnimationProperty<>("coord_set_tick");
        /** Where the movement should end; null for nowhere in particular. */
        public static final ActionAnimationProperty<MoveCoordGetter<Vec3>> DEST_LOCATION_PROVIDER = new ActionAnimationProperty<>("dest_location_provider");

        public ActionAnimationProperty(String name) {
            super(name);
        }
    }

    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<SoundEvent> SWING_SOUND = new AttackPhaseProperty<>("swing_sound");
        public static final AttackPhaseProperty<StunType> STUN_TYPE = new AttackPhaseProperty<>("stun_type");
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>("damage_modifier");

        public AttackPhaseProperty(String name) {
            super(name);
        }
    }
}
