// Stand-in for Minecraft's CrossbowItem: only what er_animations calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    /**
     * Charge is kept by stack identity outside the components, so copy() comes out uncharged; in
     * the game it lives in a data component that copies carry.
     */
    private static final Set<ItemStack> CHARGED = Collections.newSetFromMap(new WeakHashMap<>());

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static boolean isCharged(ItemStack stack) { return CHARGED.contains(stack); }

    public static void setCharged(ItemStack stack, boolean charged) {
        if (charged) CHARGED.add(stack);
        else CHARGED.remove(stack);
    }

    /** Ticks to load: 25 without Quick Charge. */
    public static int getChargeDuration(ItemStack stack, LivingEntity shooter) { return 25; }

    /** Loads when the shooter has ammo (or is in creative), spending one. */
    private static boolean tryLoadProjectiles(LivingEntity shooter, ItemStack crossbow) {
        // No releaseUsing exists here to call this, so using the crossbow never loads it; the game
        // loads on release after a full draw.
        if (!(shooter instanceof Player player)) return false;
        ItemStack ammo = player.getProjectile(crossbow);
        if (ammo.isEmpty()) return false;
        if (!player.getAbilities().instabuild) ammo.setCount(ammo.getCount() - 1);
        setCharged(crossbow, true);
        return true;
    }

    /** Fires the loaded bolt along the shooter's view and unloads. */
    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack crossbow, float velocity, float inaccuracy,
                                LivingEntity target) {
        if (!isCharged(crossbow)) return;
        setCharged(crossbow, false);
        if (level.isClientSide) return;
        Arrow bolt = new Arrow(level);
        bolt.setOwner(shooter);
        bolt.setPos(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ());
        var look = shooter.getViewVector(1.0F);
        bolt.shoot(look.x, look.y, look.z, velocity, inaccuracy);
        bolt.setCritArrow(true);
        level.addFreshEntity(bolt);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return getChargeDuration(stack, entity) + 3; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.CROSSBOW; }
}
