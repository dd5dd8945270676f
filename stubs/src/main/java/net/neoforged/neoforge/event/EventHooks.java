// Stand-in for NeoForge's EventHooks: only what er_animations calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowNockEvent;

public final class EventHooks {
    private EventHooks() {}

    /** Posts the nock event; its action, or null when no listener set one. */
    public static InteractionResultHolder<ItemStack> onArrowNock(ItemStack item, Level level, Player player, InteractionHand hand, boolean hasAmmo) {
        ArrowNockEvent event = NeoForge.EVENT_BUS.post(new ArrowNockEvent(player, item, hand, level, hasAmmo));
        return event.getAction();
    }
}
