// Stand-in for Epic Fight's InputManager: only what er_animations calls. Keyboard and mouse only:
// an action is active while its key mapping is down.
package yesman.epicfight.api.client.input;

import yesman.epicfight.api.client.input.action.InputAction;

public final class InputManager {
    private static PlayerInputState inputState = new PlayerInputState(0.0F, 0.0F, false, false);

    private InputManager() {}

    public static boolean isActionActive(InputAction action) { return action.keyMapping().isDown(); }

    public static synchronized void setInputState(PlayerInputState state) { inputState = state; }

    public static boolean supportsControllerInput() { return false; }
    public static InputMode getInputMode() { return InputMode.KEYBOARD_MOUSE; }

    public enum InputMode {
        KEYBOARD_MOUSE
    }
}
