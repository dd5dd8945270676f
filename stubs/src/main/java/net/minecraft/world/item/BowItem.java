// Stand-in for Minecraft's BowItem: only what er_animations calls.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
}
