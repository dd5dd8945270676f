// Stand-in for Epic Fight's Animator: only what er_animations calls.
package yesman.epicfight.api.animation;

public abstract class Animator {
    /** The player running the given animation, or the base player for null. */
    public abstract AnimationPlayer getPlayerFor(Object animation);
}
