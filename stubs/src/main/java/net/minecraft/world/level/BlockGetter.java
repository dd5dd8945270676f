// Stand-in for Minecraft's BlockGetter: only what er_animations calls.
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockHitResult clip(ClipContext context);
}
