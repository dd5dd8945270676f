// Stand-in for Epic Fight's AttackAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

public class AttackAnimation extends StaticAnimation {}
