// Stand-in for Minecraft's Player: only what er_animations calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean spectator, sprinting, swimming;

    private final Inventory inventory = new Inventory();

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() { return inventory; }
    public boolean isLocalPlayer() { return false; }

    /** The first arrow stack in the inventory for a bow, or empty. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Ignores the weapon and the hands, unlike the game, which checks held items first and
        // takes any projectile the weapon supports.
        for (ItemStack stack : inventory.items) if (stack.is(net.minecraft.world.item.Items.ARROW)) return stack;
        return getAbilities().instabuild ? new ItemStack(net.minecraft.world.item.Items.ARROW) : ItemStack.EMPTY;
    }

    public Abilities getAbilities() { return abilities; }
    public double blockInteractionRange() { return 4.5; }
    public double entityInteractionRange() { return 3.0; }

    @Override
    public boolean isSpectator() { return spectator; }
    public boolean isScoping() { return isUsingItem() && getUseItem().getUseAnimation() == net.minecraft.world.item.UseAnim.SPYGLASS; }
    public boolean isSprinting() { return sprinting; }
    public boolean isSwimming() { return swimming; }
}
