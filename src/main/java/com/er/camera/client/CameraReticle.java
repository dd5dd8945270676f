/*
 * While the camera is locked, moves the crosshair drawing to where the aim point projects on
 * screen. Before a projectile weapon is used or released, turns the player toward that point.
 * begin pushes a translated pose and is paired with end, which pops it only when begin returned
 * true. The aim point is the living locked target's centre, else the camera hit location, else 50
 * blocks along the look vector.
 */
package com.er.camera.client;

import com.er.camera.AimProjection;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Places Minecraft's aim reticle at the locked point instead of screen center. */
public final class CameraReticle {
    private CameraReticle() {}
    /**
     * Vertical FOV used for projection. fov() accepts only finite values strictly between 1 and
     * 179 and otherwise keeps the old value.
     */
    private static double fov = 48;
    /**
     * Counts begin calls that went on to draw; last is the most recent projected point, or null if
     * projection failed.
     */
    private static long renders;
    private static AimProjection.Point last;

    public static void fov(double value) {
        if (Double.isFinite(value) && value > 1 && value < 179) fov = value;
    }

    public static long renders() { return renders; }
    public static AimProjection.Point last() { return last; }

    public static boolean active() {
        Minecraft minecraft = Minecraft.getInstance();
        return CameraClient.active() && minecraft.screen == null && !minecraft.options.hideGui;
    }

    public static Vec3 aimPoint() {
        Minecraft minecraft = Minecraft.getInstance();
        CameraAccess access = CameraClient.api();
        // A locked target wins only while it is alive; a dead one falls through to the hit result.
        if (access != null && access.bk$locked() && access.bk$target() != null && access.bk$target().isAlive())
            return access.bk$target().getBoundingBox().getCenter();
        if (access != null && access.bk$hit() != null)
            return access.bk$hit().getLocation();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vector3f look = camera.getLookVector();
        // The fallback point lies 50 blocks along the look vector from the camera position.
        return camera.getPosition().add(look.x() * 50, look.y() * 50, look.z() * 50);
    }

    /**
     * Expresses the offset in the camera's left, up and forward axes by dot products, then lets
     * AimProjection map it to GUI-scaled pixels using the current fov.
     */
    public static Optional<AimProjection.Point> project(Vec3 point) {
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 delta = point.subtract(camera.getPosition());
        Vector3f left = camera.getLeftVector();
        Vector3f up = camera.getUpVector();
        Vector3f forward = camera.getLookVector();
        return AimProjection.minecraftScreen(delta.x * left.x() + delta.y * left.y() + delta.z * left.z(),
                delta.x * up.x() + delta.y * up.y() + delta.z * up.z(),
                delta.x * forward.x() + delta.y * forward.y() + delta.z * forward.z(),
                minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), fov);
    }

    public static boolean begin(GuiGraphics graphics) {
        if (!active()) return false;
        ++renders;
        CameraAccess access = CameraClient.api();
        // When unlocked, the point is the screen centre, so the translation below is zero.
        Optional<AimProjection.Point> projected = access != null && access.bk$locked()
                ? project(aimPoint()) : Optional.of(new AimProjection.Point(
                graphics.guiWidth() / 2, graphics.guiHeight() / 2));
        // A point that can't be projected moves the reticle far off screen.
        last = projected.orElse(null);
        graphics.pose().pushPose();
        // Otherwise the offset from centre is applied: a point at (200, 100) on a 320×240 GUI
        // shifts the reticle by (40, -20).
        if (last == null) graphics.pose().translate(graphics.guiWidth() * 4.0, graphics.guiHeight() * 4.0, 0.0);
        else graphics.pose().translate(last.x() - graphics.guiWidth() / 2,
                last.y() - graphics.guiHeight() / 2, 0.0F);
        return true;
    }

    public static void end(GuiGraphics graphics, boolean began) {
        if (began) graphics.pose().popPose();
    }

    private static boolean projectile(ItemStack stack) {
        // Projectile weapons and items that use the spear animation both count as projectile uses.
        return stack.getItem() instanceof ProjectileWeaponItem || stack.getUseAnimation() == UseAnim.SPEAR;
    }

    public static void beforeUse(Player player, InteractionHand hand) {
        // Only the local player is aligned, and the aim is always requested with sync set to true.
        if (player == Minecraft.getInstance().player && projectile(player.getItemInHand(hand))) align(true);
    }

    public static void beforeRelease(Player player) {
        // Release aligns only while the local player is still using a projectile item.
        if (player == Minecraft.getInstance().player && player.isUsingItem()
                && projectile(player.getUseItem())) align(true);
    }

    private static void align(boolean sync) {
        // Nothing is aimed when the camera is inactive or no access is available.
        if (!CameraClient.active()) return;
        CameraAccess access = CameraClient.api();
        if (access != null) access.bk$aimAt(aimPoint(), sync);
    }
}
