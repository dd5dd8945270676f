/*
 * Checks what the client draws in a player's off hand and which handwraps texture it uses, by
 * setting the held items of a shared VisualWorld player and querying OffhandRenderSupport,
 * DancerBlades and HandwrapsAppearance. offHandFor puts an item in the main hand, empties the off
 * hand and returns the stack picked for drawing there. The world is built once per class and held
 * items carry over between tests, so each test sets the hands it reads.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import com.er.registry.ERItems;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.gameasset.Animations;

/** Held-weapon rendering decisions, asked as the held-item layer and hand mixins ask them. */
class HeldWeaponTest {
    static VisualWorld world;

    @BeforeAll
    static void start() throws Exception {
        // Starts the mod, so every ERItems lookup in the tests must come after this.
        world = new VisualWorld();
    }

    /** An item renderer with an off-hand mesh slot, filled or not. */
    static final class TwinRenderer extends RenderItemBase {
        /**
         * Decides shouldRenderOffhand for the item this renderer is registered to: null gives
         * false, and any accessor (the test passes an idle animation) gives true.
         */
        final AssetAccessor<?> offHandMesh;

        TwinRenderer(AssetAccessor<?> mesh) {
            super(null);
            offHandMesh = mesh;
        }
    }

    static ItemStack offHandFor(Item main) {
        world.hold(InteractionHand.MAIN_HAND, main);
        // VisualWorld.hold turns null into ItemStack.EMPTY, and an empty off hand is what lets a
        // substitute item appear there.
        world.hold(InteractionHand.OFF_HAND, null);
        return OffhandRenderSupport.offhandRenderStack(world.player);
    }

    @Test
    void emptyOffHandShowsTheSheathSpectralOrPairedBlade() {
        assertTrue(offHandFor(ERItems.UCHIGATANA.get()).is(ERItems.KATANA_SHEATH.get()));
        assertTrue(OffhandRenderSupport.shouldRenderOffhand(world.patch));
        assertTrue(offHandFor(ERItems.MOONKNIGHT_GREATSWORD.get()).is(ERItems.MOONKNIGHT_SPECTRAL.get()));
        // The Dancer's second pass draws a copy of the main-hand blade.
        ItemStack paired = offHandFor(ERItems.DANCERS_ENCHANTED_SWORDS.get());
        assertTrue(paired.is(ERItems.DANCERS_ENCHANTED_SWORDS.get()));
        // A separate stack object, not the held main-hand stack itself.
        assertNotSame(world.player.getMainHandItem(), paired);
        // Once the off hand holds a real item, that exact stack is drawn, and no secondary Dancer
        // blade is offered even though the main hand still holds the swords.
        ItemStack held = world.hold(InteractionHand.OFF_HAND, ERItems.UCHIGATANA.get());
        assertSame(held, OffhandRenderSupport.offhandRenderStack(world.player));
        assertTrue(DancerBlades.secondary(world.player).isEmpty());
    }

    @Test
    void aStandInIsDrawnOnlyWhenItsOwnRendererHasItsOffHandMesh() {
        offHandFor(ERItems.MOONKNIGHT_GREATSWORD.get());
        // The empty off hand counts as valid, yet the spectral blade drawn there is what is checked.
        assertTrue(world.patch.isOffhandItemValid());
        // Registering replaces the spectral blade's renderer, and an empty off-hand slot switches
        // off-hand drawing even though the hand itself is valid.
        RenderEngine.getInstance().registerItemRenderer(ERItems.MOONKNIGHT_SPECTRAL.get(), new TwinRenderer(null));
        assertFalse(OffhandRenderSupport.shouldRenderOffhand(world.patch));
        RenderEngine.getInstance().registerItemRenderer(ERItems.MOONKNIGHT_SPECTRAL.get(), new TwinRenderer(Animations.BIPED_IDLE));
        assertTrue(OffhandRenderSupport.shouldRenderOffhand(world.patch));
    }

    @Test
    void handwrapsShowFromEitherHandInTheSkinModelsWidth() {
        AbstractClientPlayer slim = new AbstractClientPlayer(world.level) {
            // Only the skin model is overridden, so this player reports SLIM while world.player
            // reports the wide model.
            public PlayerSkin getSkin() { return new PlayerSkin(null, PlayerSkin.Model.SLIM); }
        };
        slim.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ERItems.HANDWRAPS.get()));
        assertTrue(HandwrapsAppearance.active(slim) && !HandwrapsAppearance.active(world.player));
        assertEquals("er_animations:textures/entity/handwraps_slim.png", HandwrapsAppearance.texture(slim).toString());
        // The texture follows the skin model alone, so world.player gets the wide one although its
        // handwraps are not active.
        assertEquals("er_animations:textures/entity/handwraps_wide.png", HandwrapsAppearance.texture(world.player).toString());
    }
}
