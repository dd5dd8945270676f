// Stand-in for Minecraft's Arrow: only what er_animations calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(Level level) {
        super(null, level);
    }
}
