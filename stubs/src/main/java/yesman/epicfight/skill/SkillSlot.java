// Stand-in for Epic Fight's SkillSlot: only what er_animations calls.
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnumManager;
import yesman.epicfight.api.utils.ExtensibleEnum;

public interface SkillSlot extends ExtensibleEnum {
    ExtendableEnumManager<SkillSlot> ENUM_MANAGER = new ExtendableEnumManager<>("skill_slot");
}
