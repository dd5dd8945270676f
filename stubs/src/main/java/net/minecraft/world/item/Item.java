// Stand-in for Minecraft's Item: only what er_animations calls.
package net.minecraft.world.item;

public class Item {
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }
}
