/*
 * Passes two client events to CameraClient, but only while CameraRuntime reports it is available.
 * After each client tick it runs CameraClient.tick. During FOV computation it replaces the field
 * of view with the result of viewFov.
 */
package com.er.camera.platform;

import com.er.camera.CameraRuntime;
import com.er.camera.client.CameraClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class CameraEvents {
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (CameraRuntime.available()) {
            CameraClient.tick();
        }
    }

    /**
     * Lowest priority makes this listener run after the others at higher priority, so viewFov
     * starts from the FOV value those listeners have already set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fov(ViewportEvent.ComputeFov event) {
        if (CameraRuntime.available()) {
            event.setFOV(CameraClient.viewFov(event.getFOV(), event.usedConfiguredFov()));
        }
    }
}
