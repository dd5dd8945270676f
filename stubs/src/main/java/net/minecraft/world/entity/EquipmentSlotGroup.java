// Stand-in for Minecraft's EquipmentSlotGroup: only what er_animations calls.
package net.minecraft.world.entity;

/**
 * Has only five groups; the game also has per-slot armour groups.
 */
public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, ARMOR;

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
            case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
            case ARMOR -> slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND;
        };
    }
}
