// Stand-in for Epic Fight's DodgeAnimation: only what er_animations calls.
package yesman.epicfight.api.animation.types;

public class DodgeAnimation extends StaticAnimation {}
