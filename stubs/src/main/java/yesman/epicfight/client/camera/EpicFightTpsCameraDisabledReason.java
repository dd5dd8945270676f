// Stand-in for Epic Fight's EpicFightTpsCameraDisabledReason: only what er_animations calls.
package yesman.epicfight.client.camera;

public enum EpicFightTpsCameraDisabledReason {
    ShoulderSurfing, BetterThirdPerson
}
