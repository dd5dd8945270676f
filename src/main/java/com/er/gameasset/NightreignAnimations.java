/*
 * Registers biped locomotion animations with an animation builder and keeps accessors for the
 * unarmed, claw, backhand-blade and pata sets in static fields. build must run before any field is
 * read, since every field stays null until then. Sixteen greatsword and katana clips (walk, jog,
 * run and sprint, one- and two-handed) are registered by path only. The pata fields end up
 * pointing at the claw accessors.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Armatures;

public final class NightreignAnimations {
    /**
     * Mutable static fields assigned only inside build; reading them earlier gives null.
     */
    public static AnimationManager.AnimationAccessor<MovementAnimation> UNARMED_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> UNARMED_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CLAW_IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CLAW_JUMP;
    public static AnimationManager.AnimationAccessor<MovementAnimation> CLAW_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> CLAW_RUN;
    /**
     * Pata gets no clips of its own; build copies the claw accessors into these fields.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> PATA_IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> PATA_JUMP;
    public static AnimationManager.AnimationAccessor<MovementAnimation> PATA_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> PATA_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> BACKHAND_IDLE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> BACKHAND_JUMP;
    public static AnimationManager.AnimationAccessor<MovementAnimation> BACKHAND_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> BACKHAND_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> UNARMED_IDLE;

    /**
     * Private constructor: the class only holds static accessors and is never instantiated.
     */
    private NightreignAnimations() { }

    /**
     * Each nextAccessor call hands the builder a resource path and a factory that receives the
     * accessor being created. The returned accessor is kept only for the sets this class exposes.
     * Package-private, so only code in this package can trigger registration.
     */
    static void build(AnimationManager.AnimationBuilder builder) {
        // The idle goes through emptyIdle, which yields the same looping 0.15-transition static
        // animation as the inline lambdas.
        UNARMED_IDLE = builder.nextAccessor("biped/unarmed/unarmed_idle", NightreignAnimations::emptyIdle);

        // Nightreign locomotion clips are registered as looping static animations without stored accessors.
        builder.nextAccessor("biped/nightreign/greatsword_onehanded_walk", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_onehanded_jog", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_onehanded_run", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_onehanded_sprint", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_twohanded_walk", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_twohanded_jog", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_twohanded_run", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/greatsword_twohanded_sprint", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_onehanded_walk", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_onehanded_jog", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_onehanded_run", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_onehanded_sprint", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_twohanded_walk", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_twohanded_jog", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_twohanded_run", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));
        builder.nextAccessor("biped/nightreign/katana_twohanded_sprint", a -> new StaticAnimation(0.15f, true, a, Armatures.BIPED));

        // Walk and run use MovementAnimation with looping on, unlike idles, which are
        // StaticAnimation.
        UNARMED_WALK = builder.nextAccessor("biped/unarmed/unarmed_walk", a -> new MovementAnimation(true, a, Armatures.BIPED));
        UNARMED_RUN = builder.nextAccessor("biped/unarmed/unarmed_run", a -> new MovementAnimation(true, a, Armatures.BIPED));
        CLAW_IDLE = builder.nextAccessor("biped/claw/claw_powerstance_idle", a -> new StaticAnimation(0.15F, true, a, Armatures.BIPED));
        CLAW_WALK = builder.nextAccessor("biped/claw/claw_powerstance_walk", a -> new MovementAnimation(true, a, Armatures.BIPED));
        CLAW_RUN = builder.nextAccessor("biped/claw/claw_powerstance_run", a -> new MovementAnimation(true, a, Armatures.BIPED));
        // Jumps pass false for looping, so they play once while the idle clips repeat.
        CLAW_JUMP = builder.nextAccessor("biped/claw/claw_powerstance_jump", a -> new StaticAnimation(0.15F, false, a, Armatures.BIPED));

        // The backhand-blade set mirrors the claw layout: looping idle, movement walk and run,
        // one-shot jump.
        BACKHAND_IDLE = builder.nextAccessor("biped/backhand_blade/backhand_blade_powerstance_idle", a -> new StaticAnimation(0.15F, true, a, Armatures.BIPED));
        BACKHAND_WALK = builder.nextAccessor("biped/backhand_blade/backhand_blade_powerstance_walk", a -> new MovementAnimation(true, a, Armatures.BIPED));
        BACKHAND_RUN = builder.nextAccessor("biped/backhand_blade/backhand_blade_powerstance_run", a -> new MovementAnimation(true, a, Armatures.BIPED));
        BACKHAND_JUMP = builder.nextAccessor("biped/backhand_blade/backhand_blade_powerstance_jump", a -> new StaticAnimation(0.15F, false, a, Armatures.BIPED));

        // Pata reuses the claw set.
        PATA_IDLE = CLAW_IDLE;
        // This copies the accessor reference, so pata and claw share the same animation objects.
        // These lines must follow the claw assignments, or pata would receive null.
        PATA_WALK = CLAW_WALK;
        PATA_RUN = CLAW_RUN;
        PATA_JUMP = CLAW_JUMP;
    }

    /**
     * Factory for the unarmed idle: a looping static animation on the biped armature with a 0.15
     * transition.
     */
    private static StaticAnimation emptyIdle(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        return new StaticAnimation(0.15F, true, accessor, Armatures.BIPED);
    }
}
