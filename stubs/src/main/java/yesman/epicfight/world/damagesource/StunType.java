// Stand-in for Epic Fight's StunType: only what er_animations calls.
package yesman.epicfight.world.damagesource;

public enum StunType {
    SHORT, LONG
}
