// Stand-in for Epic Fight's SkillSlots: only what er_animations calls.
package yesman.epicfight.skill;

public enum SkillSlots {
    BASIC_ATTACK, AIR_ATTACK, DODGE, GUARD, WEAPON_INNATE
}
