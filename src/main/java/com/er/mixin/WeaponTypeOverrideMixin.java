/*
 * Hooks the combat mod's weapon type reload listener. After it registers its default weapon type
 * presets, this code hands the listener's static PRESETS map to ERWeapons.apply and logs one info
 * line. Injecting at RETURN means whatever ERWeapons.apply writes to PRESETS lands after the
 * default entries are already in the map.
 */
package com.er.mixin;

import com.er.ERAnimations;
import com.er.gameasset.ERWeapons;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

@Mixin(value = WeaponTypeReloadListener.class, remap = false, priority = 2000)
public abstract class WeaponTypeOverrideMixin {
    @Shadow @Final private static Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> PRESETS;

    /**
     * require = 0 lets loading go on without error if registerDefaultWeaponTypes is absent. In
     * that case PRESETS is left as the defaults and nothing is logged.
     */
    @Inject(
            method = "registerDefaultWeaponTypes",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private static void er$presetsWinLast(CallbackInfo ci) {
        ERWeapons.apply(PRESETS);
        ERAnimations.LOGGER.info("[ER] weapon presets registered: {}",
                "Armaments types only; external weapons require a datapack");
    }
}
