// Stand-in for Epic Fight's EpicFightSynchedAnimationVariableKeys: only what er_animations calls.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;
import yesman.epicfight.api.animation.AnimationVariables.IndependentVariableKey;

public final class EpicFightSynchedAnimationVariableKeys {
    private EpicFightSynchedAnimationVariableKeys() {}

    private static final IndependentVariableKey<Integer> CHARGING_TICKS_KEY = new IndependentVariableKey<>("epicfight:charging_ticks");

    /** The ticks an animation was charged for before its release. */
    public static final Supplier<IndependentVariableKey<Integer>> CHARGING_TICKS = () -> CHARGING_TICKS_KEY;
}
