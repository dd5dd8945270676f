/*
 * Builds an Epic Fight BuildCameraTransform.Pre event for the given camera and partial tick,
 * cancels it before returning it, and types it as Object so callers hold it without naming that
 * event type.
 */
package com.er.camera.platform;

import net.minecraft.client.Camera;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;

public final class EpicCameraPassthrough {
    private EpicCameraPassthrough() {}

    public static Object event(EpicFightCameraAPI api, Camera camera, float partial) {
        BuildCameraTransform.Pre event = new BuildCameraTransform.Pre(api, camera, partial);
        event.cancel();
        return event;
    }
}
