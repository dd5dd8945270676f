// Stand-in for Epic Fight's AnimationVariables: only what er_animations calls. Values kept per
// animation.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
    private final Map<AssetAccessor<?>, Map<IndependentVariableKey<?>, Object>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> Optional<T> get(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation) {
        Map<IndependentVariableKey<?>, Object> byKey = values.get(animation);
        return byKey == null ? Optional.empty() : Optional.ofNullable((T) byKey.get(key));
    }

    public synchronized <T> void put(IndependentVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation, T value) {
        values.computeIfAbsent(animation, a -> new HashMap<>()).put(key, value);
    }

    /** A key whose value is kept separately for each animation. */
    public static class IndependentVariableKey<T> {
        private final String name;

        public IndependentVariableKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }
}
