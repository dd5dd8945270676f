// Stand-in for Epic Fight's StaticAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

public class StaticAnimation extends DynamicAnimation {}
