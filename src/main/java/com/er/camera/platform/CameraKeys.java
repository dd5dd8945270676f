/*
 * Registers every key mapping from CameraClient on the mod event bus during client setup.
 * Registration is skipped entirely when CameraRuntime is unavailable, so the controls list then
 * shows no camera keys.
 */
package com.er.camera.platform;

import com.er.camera.CameraRuntime;
import com.er.camera.client.CameraClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CameraKeys {
    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        if (CameraRuntime.available()) {
            CameraClient.keys().forEach(event::register);
        }
    }
}
