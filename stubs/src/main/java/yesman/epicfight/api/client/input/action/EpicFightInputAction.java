// Stand-in for Epic Fight's EpicFightInputAction: only what er_animations calls.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;
import yesman.epicfight.client.input.EpicFightKeyMappings;

public enum EpicFightInputAction implements InputAction {
    GUARD(EpicFightKeyMappings.GUARD),
    WEAPON_INNATE_SKILL(EpicFightKeyMappings.WEAPON_INNATE_SKILL),
    LOCK_ON_SHIFT_FREELY(EpicFightKeyMappings.LOCK_ON_SHIFT_FREELY);

    private final KeyMapping keyMapping;

    EpicFightInputAction(KeyMapping keyMapping) {
        this.keyMapping = keyMapping;
    }

    @Override
    public KeyMapping keyMapping() { return keyMapping; }
}
