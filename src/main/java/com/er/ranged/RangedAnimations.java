/*
 * Registers aim animation clips for bow and crossbow through the animation builder. It keeps their
 * accessors keyed as weapon/motion, for example bow/draw, so a clip can be fetched by weapon name
 * and motion name.
 */
package com.er.ranged;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AimAnimation;
import yesman.epicfight.gameasset.Armatures;

public final class RangedAnimations {
    private RangedAnimations() {}

    /**
     * get returns null for any key that has not been built, including during a rebuild once build
     * has cleared this map.
     */
    private static final Map<String, AnimationManager.AnimationAccessor<AimAnimation>> CLIPS = new ConcurrentHashMap<>();

    public static AnimationManager.AnimationAccessor<AimAnimation> get(String weapon, String motion) {
        return CLIPS.get(weapon + "/" + motion);
    }

    public static void build(AnimationManager.AnimationBuilder builder) {
        CLIPS.clear();
        for (String weapon : new String[]{"bow", "crossbow"}) {
            String[] names = weapon.equals("bow")
                    ? new String[]{"ready_idle", "aim_raise", "aim_hold", "draw", "charge_hold", "release",
                    "quick_release", "nock", "cancel_draw", "aim_lower"}
                    : new String[]{"ready_idle", "aim_raise", "aim_hold", "shot", "reload", "aim_lower"};
            for (String name : names) {
                String path = "biped/ranged/" + weapon + "/" + name;
                // Names ending in idle or hold loop (ready_idle, aim_hold, charge_hold). The link
                // value is 0.25 for ready_idle, 0.2 for aim_hold and 0.08 for every other clip.
                boolean loop = name.endsWith("idle") || name.endsWith("hold");
                float link = name.equals("ready_idle") ? 0.25F
                        : name.equals("aim_hold") ? 0.2F : 0.08F;
                // Each clip also names _up, _down and _lying variants of its path, for example
                // biped/ranged/bow/draw_up.
                CLIPS.put(weapon + "/" + name, builder.nextAccessor(path, accessor ->
                        new AimAnimation(link, loop, accessor, path, path + "_up", path + "_down",
                                path + "_lying", Armatures.BIPED)));
            }
        }
    }
}
