// Stand-in for Minecraft's Player: only what er_animations calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean spectator, sprinting, swimming;

    public Player(Level level) {
        super(level);
    }

    public Abilities getAbilities() { return abilities; }
    public double blockInteractionRange() { return 4.5; }
    public double entityInteractionRange() { return 3.0; }

    @Override
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean value) { spectator = value; }
    public boolean isScoping() { return isUsingItem() && getUseItem().getUseAnimation() == net.minecraft.world.item.UseAnim.SPYGLASS; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean value) { sprinting = value; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean value) { swimming = value; }
}
