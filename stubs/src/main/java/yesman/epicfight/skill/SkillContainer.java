// Stand-in for Epic Fight's SkillContainer: only what er_animations calls. A player's skill in one
// slot, and the requests to cast, hold and cancel it.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    public SkillSlot getSlot() { return slot; }
    public Skill getSkill() { return skill; }
    public void setSkill(Skill value) { skill = value; }

    /**
     * Decides whether the skill can run now: executable in the player's state and not cancelled.
     * A skill that cannot run while an action plays asks for its key to be reserved.
     */
    public boolean canUse(PlayerPatch<?> patch, SkillCastEvent event) {
        if (skill == null) return false;
        event.setExecutable(skill.isExecutableState(patch));
        event.setShouldReserveKey(!event.isExecutable() && patch.getEntityState().inaction());
        return event.isExecutable() && !event.isCanceled();
    }

    /** The client's cast: the arguments are gathered when the skill can run. */
    public SkillCastEvent sendCastRequest(LocalPlayerPatch patch, ControlEngine controlEngine) {
        SkillCastEvent event = new SkillCastEvent(patch, this, new CompoundTag());
        if (canUse(patch, event)) skill.gatherArguments(this, controlEngine, event.getArguments());
        return event;
    }

    /** The client's cancel; the stand-in has no server to tell, so the hold ends here. */
    public void sendCancelRequest(LocalPlayerPatch patch, ControlEngine controlEngine) {
        if (patch.getHoldingSkill() == skill) patch.resetHolding();
    }

    /**
     * The server's cast: a held chargeable skill is released with the ticks it charged (capped at
     * its allowed maximum); any other skill runs when it can be used.
     */
    public boolean requestCasting(ServerPlayerPatch patch, CompoundTag arguments) {
        if (skill instanceof ChargeableSkill chargeable && patch.getHoldingSkill() == skill) {
            int ticks = Math.min(patch.getSkillChargingTicks(), chargeable.getAllowedMaxChargingTicks());
            patch.resetHolding();
            if (ticks < chargeable.getMinChargingTicks()) return false;
            chargeable.castSkill(patch, this, ticks, arguments, ticks >= chargeable.getMaxChargingTicks());
            return true;
        }
        SkillCastEvent event = new SkillCastEvent(patch, this, arguments);
        if (!canUse(patch, event)) return false;
        skill.executeOnServer(this, arguments);
        return true;
    }

    /** The server's hold: a chargeable skill that can be used starts charging. */
    public boolean requestHold(ServerPlayerPatch patch, CompoundTag arguments) {
        SkillCastEvent event = new SkillCastEvent(patch, this, arguments);
        if (!(skill instanceof ChargeableSkill chargeable) || !canUse(patch, event)) return false;
        patch.setHoldingSkill(skill);
        chargeable.startCharging(patch);
        return true;
    }
}
