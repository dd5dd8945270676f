package com.er.camera.mixin;

import com.er.camera.CameraControls;
import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Decides Epic Fight's camera coupling from our navigation mode. Strafe couples the camera
 * unless the player is idly orbiting; free look uncouples it unless a skill is held or a
 * coupling item is in use.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.event.types.camera.CoupleTPSCamera", remap = false)
public abstract class CameraCouplingMixin {

    /**
     * These shadow the event's own query methods.
     */
    @Shadow public abstract boolean isModified();

    @Shadow public abstract boolean isMoving();

    @Shadow public abstract boolean isPressingVanillaAttackKeybind();

    @Shadow public abstract boolean isUsingCouplingItem();

    @Shadow public abstract boolean isZooming();

    @Shadow public abstract boolean isHoldingSkill();

    @Shadow public abstract boolean manualCoupling();

    @Inject(method = "shouldCoupleCamera", at = @At("HEAD"), cancellable = true)
    private void bk$couple(CallbackInfoReturnable<Boolean> cir) {
        // A modified event keeps the answer its consumer gave
        if (!CameraClient.epicActive() || isModified()) return;
        CameraControls.Navigation state = CameraClient.navigation();
        // In strafe, the camera couples unless idleOrbit reports an idle orbit. The second
        // argument says whether any action that forces coupling is in progress.
        if (state == CameraControls.Navigation.STRAFE) {
            cir.setReturnValue(!CameraClient.idleOrbit(isMoving(),
                    isPressingVanillaAttackKeybind() || isUsingCouplingItem() || isZooming()
                            || isHoldingSkill() || manualCoupling()));
        } else if (state == CameraControls.Navigation.FREE_LOOK
                && !isHoldingSkill() && !isUsingCouplingItem()) {
            // Free look with a held skill or coupling item, and every other navigation mode, falls
            // through to Epic Fight's own decision.
            cir.setReturnValue(false);
        }
    }

    /** In free navigation the player counts as only moving while moving with no action in progress. */
    @Inject(method = "isOnlyMoving", at = @At("HEAD"), cancellable = true)
    private void bk$freeMovement(CallbackInfoReturnable<Boolean> cir) {
        if (!CameraClient.epicActive() || isModified()) return;
        // Outside FREE navigation this always answers false, overriding Epic Fight whenever our
        // camera is active and the event is unmodified.
        cir.setReturnValue(CameraClient.navigation() == CameraControls.Navigation.FREE && isMoving()
                && !isPressingVanillaAttackKeybind() && !isUsingCouplingItem() && !isZooming()
                && !isHoldingSkill() && !manualCoupling());
    }
}
