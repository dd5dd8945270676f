// Stand-in for Epic Fight's PlayerPatch: only what er_animations calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected float modelYRot, modelYRotO;
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    private Skill holding;

    protected PlayerPatch(T original) {
        super(original);
    }

    public SkillContainer getSkill(SkillSlots slot) { return skills.computeIfAbsent(slot, s -> new SkillContainer()); }
    public boolean isHoldingAny() { return holding != null; }
    public Skill getHoldingSkill() { return holding; }
    public void setHoldingSkill(Skill skill) { holding = skill; }
}
