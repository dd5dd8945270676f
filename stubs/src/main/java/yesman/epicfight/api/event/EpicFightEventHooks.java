// Stand-in for Epic Fight's EpicFightEventHooks: only what er_animations calls.
package yesman.epicfight.api.event;

import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;

public final class EpicFightEventHooks {
    private EpicFightEventHooks() {}

    public static final class Registry {
        private Registry() {}

        /** Fired when the built-in weapon types are registered; subscribers add their own. */
        public static final EventHook<WeaponCapabilityPresetRegistryEvent> WEAPON_CAPABILITY_PRESET = new EventHook<>();
    }

    public static final class Animation {
        private Animation() {}

        /** Fired when an entity's animator is made. */
        public static final EventHook<InitAnimatorEvent> INIT_ANIMATOR = new EventHook<>();
    }
}
