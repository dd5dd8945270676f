// Stand-in for Epic Fight's InputAction: only what er_animations calls.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

public interface InputAction {
    /** The key mapping that performs the action. */
    KeyMapping keyMapping();
}
