// Stand-in for Epic Fight's StateSpectrum: only what er_animations calls. The entity states an
// animation sets over time windows [start, end).
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;

public final class StateSpectrum {
    private StateSpectrum() {}

    public static class Blueprint {
        private final List<TimePair> pairs = new ArrayList<>();
        private TimePair current;

        /** Opens a window; the states added next hold inside it. */
        public Blueprint newTimePair(float start, float end) {
            current = new TimePair(start, end);
            pairs.add(current);
            return this;
        }

        public <T> Blueprint addState(StateFactor<T> factor, T value) {
            current.states.put(factor, value);
            return this;
        }

        /** Removes the factor from every window so far, then sets it in the open one. */
        public <T> Blueprint addStateRemoveOld(StateFactor<T> factor, T value) {
            for (TimePair pair : pairs) pair.states.remove(factor);
            return addState(factor, value);
        }

        public void clear() {
            pairs.clear();
            current = null;
        }

        /** The value of the last window holding the factor at the time, else the factor's default. */
        @SuppressWarnings("unchecked")
        public <T> T getState(StateFactor<T> factor, float time) {
            T value = factor.defaultValue();
            for (TimePair pair : pairs)
                if (pair.start <= time && time < pair.end && pair.states.containsKey(factor)) value = (T) pair.states.get(factor);
            return value;
        }

        /** Every state set at the time. */
        public EntityState getStates(float time) {
            Map<StateFactor<?>, Object> states = new LinkedHashMap<>();
            for (TimePair pair : pairs) if (pair.start <= time && time < pair.end) states.putAll(pair.states);
            return new EntityState(states);
        }
    }

    private static final class TimePair {
        final float start, end;
        final Map<StateFactor<?>, Object> states = new LinkedHashMap<>();

        TimePair(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }
}
