// Stand-in for Epic Fight's EpicFightKeyMappings: only what er_animations calls.
package yesman.epicfight.client.input;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public final class EpicFightKeyMappings {
    private EpicFightKeyMappings() {}

    public static final KeyMapping GUARD = new KeyMapping("key.epicfight.guard", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.epicfight.combat");
    public static final KeyMapping WEAPON_INNATE_SKILL = new KeyMapping("key.epicfight.weapon_innate_skill", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.epicfight.combat");
    public static final KeyMapping LOCK_ON_SHIFT_FREELY = new KeyMapping("key.epicfight.lock_on_shift_freely", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_ALT, "key.epicfight.combat");
}
