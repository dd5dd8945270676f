// Stand-in for Epic Fight's RenderEngine: only what er_animations calls. Holds the item renderers;
// items without their own use the base one.
package yesman.epicfight.client.events.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();

    private final Map<Item, RenderItemBase> itemRenderers = new ConcurrentHashMap<>();
    private final RenderItemBase baseRenderer = new RenderItemBase(null);

    public static RenderEngine getInstance() { return INSTANCE; }

    public void registerItemRenderer(Item item, RenderItemBase renderer) { itemRenderers.put(item, renderer); }

    public RenderItemBase getItemRenderer(ItemStack stack) { return itemRenderers.getOrDefault(stack.getItem(), baseRenderer); }
}
