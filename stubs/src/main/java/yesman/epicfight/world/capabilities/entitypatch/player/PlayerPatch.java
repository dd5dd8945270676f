// Stand-in for Epic Fight's PlayerPatch: only what er_animations calls.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected float modelYRot, modelYRotO;
    private final Map<SkillSlot, SkillContainer> skills = new HashMap<>();
    private Skill holding;
    private int holdingSince;
    private boolean epicFightMode;

    protected PlayerPatch(T original) {
        super(original);
    }

    public SkillContainer getSkill(SkillSlot slot) { return skills.computeIfAbsent(slot, s -> new SkillContainer(this, s)); }
    public boolean isHoldingAny() { return holding != null; }
    public Skill getHoldingSkill() { return holding; }

    public void setHoldingSkill(Skill skill) {
        holding = skill;
        holdingSince = original.tickCount;
    }

    public void resetHolding() { holding = null; }

    /** The ticks the held skill has been charging; 0 while none is held. */
    public int getSkillChargingTicks() { return holding == null ? 0 : original.tickCount - holdingSince; }

    /** Battle mode, where Epic Fight plays the player's combat; the vanilla mode otherwise. */
    public boolean isEpicFightMode() { return epicFightMode; }
    public void toEpicFightMode() { epicFightMode = true; }
    public void toVanillaMode() { epicFightMode = false; }
}
