// Stand-in for NeoForge's ArrowNockEvent: only what er_animations calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArrowNockEvent extends PlayerEvent {
    private final ItemStack bow;
    private final InteractionHand hand;
    private final boolean hasAmmo;
    private InteractionResultHolder<ItemStack> action;

    /**
     * The level is dropped, and with no setAction, getAction stays null, unlike NeoForge.
     */
    public ArrowNockEvent(Player player, ItemStack bow, InteractionHand hand, Level level, boolean hasAmmo) {
        super(player);
        this.bow = bow;
        this.hand = hand;
        this.hasAmmo = hasAmmo;
    }

    public InteractionHand getHand() { return hand; }
    public boolean hasAmmo() { return hasAmmo; }
    public InteractionResultHolder<ItemStack> getAction() { return action; }
}
