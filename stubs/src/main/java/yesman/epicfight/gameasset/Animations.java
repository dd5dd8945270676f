// Stand-in for Epic Fight's Animations: only what er_animations calls. Epic Fight's own clips,
// registered under the "epicfight" namespace.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
    private Animations() {}

    public static AnimationAccessor<StaticAnimation> BIPED_IDLE;
    public static AnimationAccessor<StaticAnimation> BIPED_HOLD_SPEAR;
    public static AnimationAccessor<StaticAnimation> BIPED_HOLD_LONGSWORD;

    static {
        // The clips are created here as soon as the class loads, with no event posted, whereas
        // Epic Fight fills these fields only when its animation registry event fires.
        new AnimationManager.AnimationRegistryEvent().newBuilder("epicfight", builder -> {
            BIPED_IDLE = builder.nextAccessor("biped/living/idle", a -> new StaticAnimation(true, a, Armatures.BIPED));
            BIPED_HOLD_SPEAR = builder.nextAccessor("biped/living/hold_spear", a -> new StaticAnimation(true, a, Armatures.BIPED));
            BIPED_HOLD_LONGSWORD = builder.nextAccessor("biped/living/hold_longsword", a -> new StaticAnimation(true, a, Armatures.BIPED));
        });
    }
}
