// Stand-in for Epic Fight's AnimationEvent: only what er_animations calls. Work an animation runs
// at a moment of its clock, on one side or both.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent {
    protected final E0 event;
    protected final Side side;

    protected AnimationEvent(E0 event, Side side) {
        this.event = event;
        this.side = side;
    }

    /** Runs the event when the entity is on the event's side. */
    public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object... params) {
        if (side.predicate(entitypatch.isLogicalClient())) event.fire(entitypatch, animation, params);
    }

    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object... params);
    }

    /** An event at one time of the animation's clock, in seconds. */
    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        private InTimeEvent(float time, E0 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        public float time() { return time; }

        /** Whether the clock passed the event's time in the step from prev to current. */
        public boolean isReached(float prevElapsedTime, float elapsedTime) {
            return prevElapsedTime <= time && time < elapsedTime;
        }
    }

    public enum Side {
        CLIENT, SERVER, BOTH;

        public boolean predicate(boolean isLogicalClient) {
            return this == BOTH || (this == CLIENT) == isLogicalClient;
        }
    }
}
