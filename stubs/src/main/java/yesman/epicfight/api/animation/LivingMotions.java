// Stand-in for Epic Fight's LivingMotions: only what er_animations calls.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, CHASE, RUN, SNEAK, KNEEL, JUMP, FALL, LANDING_RECOVERY, BLOCK;

    private final int id;

    LivingMotions() {
        this.id = LivingMotion.ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() { return id; }
}
