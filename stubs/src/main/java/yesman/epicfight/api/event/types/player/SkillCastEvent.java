// Stand-in for Epic Fight's SkillCastEvent: only what er_animations calls. A cast request and
// what was decided about it.
package yesman.epicfight.api.event.types.player;

import net.minecraft.nbt.CompoundTag;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent {
    private final PlayerPatch<?> playerPatch;
    private final SkillContainer skillContainer;
    private final CompoundTag arguments;
    private boolean executable, shouldReserveKey, canceled;

    public SkillCastEvent(PlayerPatch<?> playerPatch, SkillContainer skillContainer, CompoundTag arguments) {
        this.playerPatch = playerPatch;
        this.skillContainer = skillContainer;
        this.arguments = arguments;
    }

    public PlayerPatch<?> getPlayerPatch() { return playerPatch; }
    public CompoundTag getArguments() { return arguments; }
    public boolean isExecutable() { return executable; }
    public void setExecutable(boolean value) { executable = value; }
    public boolean shouldReserveKey() { return shouldReserveKey; }
    public void setShouldReserveKey(boolean value) { shouldReserveKey = value; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean value) { canceled = value; }
}
