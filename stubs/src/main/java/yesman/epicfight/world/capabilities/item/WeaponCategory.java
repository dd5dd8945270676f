// Stand-in for Epic Fight's WeaponCategory: only what er_animations calls.
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;
import yesman.epicfight.api.utils.ExtensibleEnum;

public interface WeaponCategory extends ExtensibleEnum {
    ExtendableEnumManager<WeaponCategory> ENUM_MANAGER = new ExtendableEnumManager<>("weapon_category");
}
