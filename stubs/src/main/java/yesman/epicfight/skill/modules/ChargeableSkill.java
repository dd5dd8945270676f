// Stand-in for Epic Fight's ChargeableSkill: only what er_animations calls. A skill held to charge
// and cast on release.
package yesman.epicfight.skill.modules;

import net.minecraft.nbt.CompoundTag;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public interface ChargeableSkill {
    /** Called when the hold starts. */
    void startCharging(PlayerPatch<?> caster);

    /** Called on release, with the ticks charged (at most getAllowedMaxChargingTicks). */
    void castSkill(ServerPlayerPatch caster, SkillContainer container, int chargingTicks, CompoundTag arguments, boolean onMaxTick);

    /** The hold is released by itself after these ticks. */
    int getAllowedMaxChargingTicks();

    /** The ticks of a full charge. */
    int getMaxChargingTicks();

    /** The ticks the hold must last to cast. */
    int getMinChargingTicks();
}
