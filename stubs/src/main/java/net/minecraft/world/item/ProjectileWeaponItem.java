// Stand-in for Minecraft's ProjectileWeaponItem: only what er_animations calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
