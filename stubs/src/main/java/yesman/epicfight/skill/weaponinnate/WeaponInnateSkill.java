// Stand-in for Epic Fight's WeaponInnateSkill: only what er_animations calls. A weapon's own
// skill, in the weapon-innate slot.
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillSlots;

public class WeaponInnateSkill extends Skill {
    public WeaponInnateSkill(SkillBuilder<?> builder) {
        super(builder);
    }

    public static SkillBuilder<?> createWeaponInnateBuilder() {
        return new SkillBuilder<>(SkillSlots.WEAPON_INNATE);
    }
}
