// Stand-in for Minecraft's ItemStack: only what er_animations calls.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item());
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
    public boolean isEmpty() { return this == EMPTY; }
    public UseAnim getUseAnimation() { return item.getUseAnimation(this); }
}
