/*
 * When the bk_camera.review property is true, calls the static tick of a review class chosen by
 * bk_camera.vanillaReview, looking the method up once by reflection. A reflective failure prints
 * the trace and a marker line, stops Minecraft and blocks further attempts.
 */
package com.er.camera.client;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

/** Runs an optional review driver chosen by system properties; stops the game if it fails. */
public final class CameraReview {
    private CameraReview() {}
    private static Method method;
    private static boolean failed;

    public static void tick() {
        if (!Boolean.getBoolean("bk_camera.review") || failed) return;
        try {
            if (method == null) {
                String owner = Boolean.getBoolean("bk_camera.vanillaReview")
                        ? "com.er.camera.review.VanillaReview"
                        : "com.er.camera.review.NativeReview";
                method = Class.forName(owner).getMethod("tick");
            }
            method.invoke(null);
        } catch (ReflectiveOperationException exception) {
            failed = true;
            exception.printStackTrace();
            System.err.println("CAMERA_REVIEW_FAILED");
            Minecraft.getInstance().stop();
        }
    }
}
