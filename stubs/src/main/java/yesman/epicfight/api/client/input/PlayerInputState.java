// Stand-in for Epic Fight's PlayerInputState: only what er_animations calls. The movement input of
// one tick.
package yesman.epicfight.api.client.input;

public record PlayerInputState(float leftImpulse, float forwardImpulse, boolean jumping, boolean sneaking) {
    public PlayerInputState withJumping(boolean value) {
        return new PlayerInputState(leftImpulse, forwardImpulse, value, sneaking);
    }
}
