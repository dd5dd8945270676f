// Stand-in for Minecraft's AbstractArrow: only what er_animations calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private boolean critArrow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * Only stored; nothing here reads it back, unlike the game's isCritArrow.
     */
    public void setCritArrow(boolean value) { critArrow = value; }
}
