// Stand-in for Epic Fight's EpicFightCapabilities: only what er_animations calls. Holds each
// entity's patch and each item's capability.
package yesman.epicfight.world.capabilities;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightCapabilities {
    private static final Map<Entity, EntityPatch<?>> ENTITY_PATCHES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = Collections.synchronizedMap(new WeakHashMap<>());

    private EpicFightCapabilities() {}

    /** Attaches the patch to its entity; a patch does this when it is made. */
    public static void attach(Entity entity, EntityPatch<?> patch) { ENTITY_PATCHES.put(entity, patch); }

    /** The entity's patch when it is of the type, else null. */
    public static <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        EntityPatch<?> patch = entity == null ? null : ENTITY_PATCHES.get(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static LocalPlayerPatch getCachedLocalPlayerPatch() {
        return getEntityPatch(Minecraft.getInstance().player, LocalPlayerPatch.class);
    }

    /** Gives every stack of the item the capability. */
    public static void setItemCapability(Item item, CapabilityItem capability) { ITEM_CAPABILITIES.put(item, capability); }

    /** The capability of the stack's item; EMPTY for an empty stack or an item without one. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return CapabilityItem.EMPTY;
        return ITEM_CAPABILITIES.getOrDefault(stack.getItem(), CapabilityItem.EMPTY);
    }
}
