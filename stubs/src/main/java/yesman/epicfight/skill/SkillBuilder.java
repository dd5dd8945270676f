// Stand-in for Epic Fight's SkillBuilder: only what er_animations calls. What a skill is made from.
package yesman.epicfight.skill;

public class SkillBuilder<B extends SkillBuilder<B>> {
    private final SkillSlot slot;

    public SkillBuilder(SkillSlot slot) {
        this.slot = slot;
    }

    /** The slot the skill is equipped in. */
    public SkillSlot getSlot() { return slot; }
}
