// Stand-in for Epic Fight's BuildCameraTransform: only what er_animations calls.
package yesman.epicfight.api.client.event.types.camera;

import net.minecraft.client.Camera;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

public abstract class BuildCameraTransform {
    private final EpicFightCameraAPI api;
    private final Camera camera;
    private final float partialTick;
    private boolean cancelled;

    protected BuildCameraTransform(EpicFightCameraAPI api, Camera camera, float partialTick) {
        this.api = api;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Camera getCamera() { return camera; }
    public float getPartialTick() { return partialTick; }
    public void cancel() { cancelled = true; }

    public static class Pre extends BuildCameraTransform {
        public Pre(EpicFightCameraAPI api, Camera camera, float partialTick) {
            super(api, camera, partialTick);
        }
    }
}
