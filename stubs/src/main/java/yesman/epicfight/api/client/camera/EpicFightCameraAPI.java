// Stand-in for Epic Fight's EpicFightCameraAPI: only what er_animations calls. The third-person
// camera's lock-on and zoom state.
package yesman.epicfight.api.client.camera;

public class EpicFightCameraAPI {
    private static final EpicFightCameraAPI INSTANCE = new EpicFightCameraAPI();

    private boolean lockingOnTarget;
    private boolean zoomingIn;

    public static EpicFightCameraAPI getInstance() { return INSTANCE; }

    public boolean isLockingOnTarget() { return lockingOnTarget; }
    public void setLockOn(boolean value) { lockingOnTarget = value; }

    public boolean isZooming() { return zoomingIn; }
    public void zoomIn() { zoomingIn = true; }

    /** Ends the zoom; the camera eases back over the given ticks. */
    public void zoomOut(int zoomOutTicks) { zoomingIn = false; }
}
