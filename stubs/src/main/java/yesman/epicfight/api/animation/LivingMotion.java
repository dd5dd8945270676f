// Stand-in for Epic Fight's LivingMotion: only what er_animations calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.ExtendableEnumManager;
import yesman.epicfight.api.utils.ExtensibleEnum;

public interface LivingMotion extends ExtensibleEnum {
    ExtendableEnumManager<LivingMotion> ENUM_MANAGER = new ExtendableEnumManager<>("living_motion");
}
