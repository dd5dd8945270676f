// Stand-in for Epic Fight's SkinnedMesh: only what er_animations calls.
package yesman.epicfight.api.client.model;

public class SkinnedMesh implements Mesh {}
