// Stand-in for Epic Fight's SkillContainer: only what er_animations calls.
package yesman.epicfight.skill;

public class SkillContainer {
    private Skill skill;

    public Skill getSkill() { return skill; }
    public void setSkill(Skill value) { skill = value; }
}
