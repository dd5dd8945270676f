// Stand-in for Epic Fight's DynamicAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

public abstract class DynamicAnimation {
    public boolean doesHeadRotFollowEntityHead() { return false; }
}
