/*
 * Samples the local aim and fire keys on each client tick into RangedInputMessage flag bits. The
 * flags go to the server whenever they change, and at least every fifth tick otherwise. The same
 * state is mirrored locally as Epic Fight camera zoom, vanilla bow use and a draw timer. Static
 * fields keep this state between ticks and are reset whenever the client connection object
 * changes, so each new session starts clean. tick runs sample before RangedClientFlight.tick.
 */
package com.er.ranged;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

/** Local input owner for the optional remnant-controls mode. */
public final class RangedInput {
    /**
     * Last seen connection, compared by reference to detect joining or leaving a server.
     */
    private static Object connection;
    /**
     * Flags sent last. -1 means nothing has been sent on this connection, which also disables edge
     * detection on the first sample.
     */
    private static int previous = -1;
    /**
     * Counts unchanged samples since the last send and forces a resend when it reaches 5.
     */
    private static int heartbeat;
    /**
     * System.nanoTime at the start of the current bow draw, or -1 when not drawing.
     */
    private static long drawStarted = -1L;
    private static boolean wasAiming;

    private RangedInput() {}

    /**
     * Zooms out only if this class zoomed in, leaving camera state it never changed alone.
     */
    private static void releaseAim() {
        if (wasAiming) EpicFightCameraAPI.getInstance().zoomOut(0);
        wasAiming = false;
    }

    public static boolean ownsControls() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.gameMode != null && !mc.player.isSpectator()
            && RangedPreferences.enabled() && RangedPackets.serverSupports()
            && RangedServer.supported(mc.player.getMainHandItem());
    }

    /**
     * A mouse-bound key is also polled directly through GLFW, so a held mouse button counts even
     * when mapping.isDown() reports false.
     */
    private static boolean pressed(KeyMapping mapping) {
        if (mapping.isDown()) return true;
        InputConstants.Key key = mapping.getKey();
        if (key.getType() != InputConstants.Type.MOUSE) return false;
        long window = Minecraft.getInstance().getWindow().getWindow();
        return GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;
    }

    public static boolean aiming() {
        Minecraft mc = Minecraft.getInstance();
        return ownsControls() && mc.screen == null && mc.isWindowActive()
            && pressed(mc.options.keyUse);
    }

    /** Null means vanilla held-item camera state; non-null owns the perspective. */
    public static Boolean cameraAimOverride() {
        return ownsControls() ? aiming() : null;
    }

    public static double drawSeconds() {
        // Nanoseconds divided by 1e9. For example, 325,000,000 ns since the start gives 0.325 s.
        return drawStarted < 0 ? 0 : (System.nanoTime() - drawStarted) / 1_000_000_000D;
    }

    public static int visualUseTicks() {
        if (drawStarted < 0) return 0;
        // Scales draw progress to 0..20 ticks and caps it at 20. At half of
        // RangedShot.DRAW_SECONDS it returns 10.
        return (int)(20 * Math.min(1.0, drawSeconds() / RangedShot.DRAW_SECONDS));
    }

    public static void tick() { sample(); RangedClientFlight.tick(); }

    public static void sample() {
        Minecraft mc = Minecraft.getInstance();
        if (connection != mc.getConnection()) {
            releaseAim();
            connection = mc.getConnection();
            previous = -1; heartbeat = 0; drawStarted = -1L; RangedClientFlight.clear();
        }
        // Without a player or a server input channel nothing is sent, and any zoom is undone.
        if (mc.player == null || !RangedPackets.serverSupports()) { releaseAim(); return; }
        int flags = 0;
        if (RangedPreferences.enabled()) flags |= RangedInputMessage.CONTROLS;
        if (aiming()) {
            flags |= RangedInputMessage.AIM;
            if (pressed(mc.options.keyAttack)) flags |= RangedInputMessage.FIRE;
        }
        /* Notify the aim helper on a crossbow fire press or a bow fire release while aiming. */
        if (previous >= 0 && (flags & RangedInputMessage.AIM) != 0) {
            boolean firePressed = (flags & RangedInputMessage.FIRE) != 0;
            boolean firePrevious = (previous & RangedInputMessage.FIRE) != 0;
            ItemStack held = mc.player.getMainHandItem();
            // Crossbows trigger on the press edge of FIRE and bows on its release edge. The
            // previous >= 0 guard makes sure the edge is measured against a real earlier sample.
            if ((firePressed && !firePrevious && held.is(Items.CROSSBOW))
                || (!firePressed && firePrevious && held.is(Items.BOW))) {
                RangedAim.beforeFire(mc.player);
            }
        }
        boolean aim = (flags & RangedInputMessage.AIM) != 0;
        if (aim != wasAiming) {
            EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
            if (aim) camera.zoomIn(); else camera.zoomOut(0);
            wasAiming = aim;
        }
        // A bow draw needs AIM and FIRE together, with a bow in the main hand.
        boolean draw = (flags & (RangedInputMessage.AIM | RangedInputMessage.FIRE)) ==
            (RangedInputMessage.AIM | RangedInputMessage.FIRE)
            && mc.player.getMainHandItem().is(Items.BOW);
        // A draw starts only on a fresh fire press, so FIRE still held after a draw ends does not
        // restart one. RangedVanilla.permitStart can also refuse the start.
        if (draw && drawStarted < 0 && (previous < 0 || (previous & RangedInputMessage.FIRE) == 0)
            && RangedVanilla.permitStart(mc.player, mc.player.getMainHandItem())) {
            drawStarted = System.nanoTime();
            mc.player.startUsingItem(InteractionHand.MAIN_HAND);
        }
        // Releasing either key clears the timer, and vanilla use is stopped only if a bow is the
        // item in use.
        if (!draw && drawStarted >= 0) {
            drawStarted = -1L;
            if (mc.player.getUseItem().is(Items.BOW)) mc.player.stopUsingItem();
        }
        /* Mirror the aim state into vanilla bow use while these controls are active. */
        if (ownsControls()) {
            if (aim && mc.player.getMainHandItem().is(Items.BOW) && !mc.player.isUsingItem()) {
                mc.player.startUsingItem(InteractionHand.MAIN_HAND);
            }
            if (!aim && mc.player.getUseItem().is(Items.BOW)) mc.player.stopUsingItem();
        }
        // heartbeat increments only while the flags are unchanged. After a send it counts 1 to 4
        // on the next four calls and reaches 5 on the fifth, forcing a send.
        if (flags != previous || ++heartbeat >= 5) {
            RangedPackets.sendInput(flags);
            previous = flags;
            heartbeat = 0;
        }
    }
}
