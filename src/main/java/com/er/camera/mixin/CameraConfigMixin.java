package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pin Epic Fight's TPS activation type to ALWAYS while our camera is active. The enum type is
 * looked up reflectively from the method's return type. Pseudo because Epic Fight is optional.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.config.ClientConfig", remap = false)
public abstract class CameraConfigMixin {

    /**
     * Holds the ALWAYS constant once it has been resolved on first use. It stays null until our
     * camera is first active.
     */
    @Unique
    private static Object bk$always;

    @Inject(method = "getTpsActivationType", at = @At("HEAD"), cancellable = true)
    private static void bk$activation(CallbackInfoReturnable<Object> cir) {
        // When inactive, Epic Fight's configured value is returned untouched.
        if (!CameraClient.epicActive()) return;
        try {
            if (bk$always == null) {
                Class<?> type = Class.forName("yesman.epicfight.config.ClientConfig")
                        .getMethod("getTpsActivationType").getReturnType();
                // The enum class comes from the return type, so Epic Fight's enum is never named.
                // A missing ALWAYS constant throws IllegalArgumentException, which is not wrapped
                // below.
                bk$always = Enum.valueOf((Class<Enum>) type, "ALWAYS");
            }
            cir.setReturnValue(bk$always);
        } catch (ReflectiveOperationException incompatible) {
            // A missing method means this mixin no longer matches Epic Fight, so it fails loudly.
            throw new IllegalStateException("Epic Fight activation API changed", incompatible);
        }
    }
}
