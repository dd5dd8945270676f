// Stand-in for Epic Fight's Skill: only what er_animations calls.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class Skill {
    protected final SkillSlot slot;

    public Skill(SkillBuilder<?> builder) {
        this.slot = builder.getSlot();
    }

    /** The slot the skill is equipped in. */
    public SkillSlot getSlot() { return slot; }

    /** Whether the player's state lets the skill be used now. */
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill();
    }

    /** Puts what the server needs for the cast into the arguments. */
    public void gatherArguments(SkillContainer container, ControlEngine controlEngine, CompoundTag arguments) {}

    /** Runs the cast on the server. */
    public void executeOnServer(SkillContainer container, CompoundTag arguments) {}

    /** Undoes the skill on the client. */
    public void cancelOnClient(SkillContainer container, CompoundTag arguments) {}
}
