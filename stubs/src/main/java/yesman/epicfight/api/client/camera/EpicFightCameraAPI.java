// Stand-in for Epic Fight's EpicFightCameraAPI: only what er_animations calls.
package yesman.epicfight.api.client.camera;

public class EpicFightCameraAPI {}
