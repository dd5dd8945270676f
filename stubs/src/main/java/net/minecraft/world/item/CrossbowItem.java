// Stand-in for Minecraft's CrossbowItem: only what er_animations calls.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CrossbowItem extends ProjectileWeaponItem {
    private static final Set<ItemStack> CHARGED = Collections.newSetFromMap(new WeakHashMap<>());

    public static boolean isCharged(ItemStack stack) { return CHARGED.contains(stack); }

    public static void setCharged(ItemStack stack, boolean charged) {
        if (charged) CHARGED.add(stack);
        else CHARGED.remove(stack);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.CROSSBOW; }
}
