// Stand-in for Epic Fight's Style: only what er_animations calls.
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;
import yesman.epicfight.api.utils.ExtensibleEnum;

public interface Style extends ExtensibleEnum {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>("style");

    /** Whether the off hand stays free for its own item in this style. */
    boolean canUseOffhand();
}
