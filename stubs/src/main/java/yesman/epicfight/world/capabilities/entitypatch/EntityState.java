// Stand-in for Epic Fight's EntityState: only what er_animations calls.
package yesman.epicfight.world.capabilities.entitypatch;

public record EntityState(boolean turningLocked, boolean inaction) {
    public static final EntityState DEFAULT = new EntityState(false, false);
}
