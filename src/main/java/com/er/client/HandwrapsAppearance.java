/*
 * Decides whether to draw the handwraps on a living entity and chooses the texture that matches
 * the player's arm width.
 */
package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** When to draw the handwraps on a player, and which arm-width texture to use. */
public final class HandwrapsAppearance {
    private HandwrapsAppearance() {}

    private static final ResourceLocation WIDE = ResourceLocation.fromNamespaceAndPath(
            "er_animations", "textures/entity/handwraps_wide.png");
    private static final ResourceLocation SLIM = ResourceLocation.fromNamespaceAndPath(
            "er_animations", "textures/entity/handwraps_slim.png");

    /**
     * Returns true only for a visible, non-spectator client player holding handwraps in either
     * hand. Other living entities never qualify, even when they hold handwraps.
     */
    public static boolean active(LivingEntity entity) {
        return entity instanceof AbstractClientPlayer
                && !entity.isInvisible() && !entity.isSpectator()
                && (entity.getMainHandItem().is(ERItems.HANDWRAPS.get())
                    || entity.getOffhandItem().is(ERItems.HANDWRAPS.get()));
    }

    /**
     * Slim skins get the slim texture, and every other model value falls back to wide.
     */
    public static ResourceLocation texture(AbstractClientPlayer player) {
        return player.getSkin().model() == PlayerSkin.Model.SLIM ? SLIM : WIDE;
    }
}
