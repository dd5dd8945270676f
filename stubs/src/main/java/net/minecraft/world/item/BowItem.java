// Stand-in for Minecraft's BowItem: only what er_animations calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** The draw power after the ticks drawn: 0 to 1, full at 20 ticks. */
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    /** Looses an arrow along the shooter's view when drawn enough, spending one unless in creative. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity shooter, int timeLeft) {
        if (!(shooter instanceof Player player)) return;
        ItemStack ammo = player.getProjectile(stack);
        if (ammo.isEmpty()) return;
        float power = getPowerForTime(getUseDuration(stack, shooter) - timeLeft);
        if (power < 0.1) return;
        if (!level.isClientSide) {
            Arrow arrow = new Arrow(level);
            arrow.setOwner(shooter);
            arrow.setPos(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ());
            var look = shooter.getViewVector(1.0F);
            arrow.shoot(look.x, look.y, look.z, power * 3.0F, 1.0F);
            arrow.setCritArrow(power == 1.0F);
            level.addFreshEntity(arrow);
        }
        if (!player.getAbilities().instabuild) ammo.setCount(ammo.getCount() - 1);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
}
