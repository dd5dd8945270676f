// Stand-in for Minecraft's AbstractClientPlayer: only what er_animations calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    public net.minecraft.client.resources.PlayerSkin getSkin() {
        return new net.minecraft.client.resources.PlayerSkin(net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"),
                net.minecraft.client.resources.PlayerSkin.Model.WIDE);
    }

    /** The field-of-view scale for movement; 1 when standing, wider when sprinting. */
    public float getFieldOfViewModifier() {
        float scale = 1.0F;
        if (getAbilities().flying) scale *= 1.1F;
        if (isSprinting()) scale *= 1.15F;
        return scale;
    }
}
