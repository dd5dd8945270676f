// Stand-in for Epic Fight's SkillSlots: only what er_animations calls.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    BASIC_ATTACK, AIR_ATTACK, COMBO_ATTACKS, DODGE, GUARD, WEAPON_INNATE;

    private final int id;

    SkillSlots() {
        this.id = SkillSlot.ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() { return id; }
}
