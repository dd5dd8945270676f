/*
 * Mixin into the combat camera API class that exposes its lock-on, aim, crosshair and rotation
 * state through CameraAccess and hands control to CameraClient at each hook. When
 * CameraClient.fallback() is true, rotation, lock toggling, target cycling, movement yaw and
 * camera setup are routed to VanillaCamera. When CameraClient.epicActive() is true, setupCamera's
 * zoom, shoulder, height, distance and final position come from a per-instance CameraMotion frame
 * and a collision recovery scale. Two flags carry shared state between hooks: bk$nativeTick marks
 * the span of postClientTick, and bk$manualRelease marks lock and focus changes made through this
 * class so the retention guards let them through.
 */
package com.er.camera.mixin;

import com.er.camera.CameraMotion;
import com.er.camera.CameraPolicy;
import com.er.camera.client.CameraAccess;
import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraSettings;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.VanillaCamera;
import com.er.camera.platform.EpicCameraPassthrough;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.camera.EpicFightCameraAPI", remap = false)
public abstract class EpicCameraMixin implements CameraAccess {
    /**
     * Shadowed members resolve to the target's own fields and methods; the empty body here is
     * never what runs.
     */
    @Shadow private boolean zoomingIn;
    @Shadow private HitResult crosshairHitResult;
    @Shadow private boolean lockingOnTarget;
    @Shadow private LivingEntity focusingEntity;
    @Shadow public abstract void alignPlayerLookToCrosshair(boolean reset, boolean force, boolean sync);
    @Shadow public abstract void setLockOn(boolean lockOn);
    @Shadow private void setFocusingEntity(LivingEntity entity) {}
    @Shadow public abstract float getCameraYRot();
    @Shadow public abstract float getCameraXRot();
    @Shadow public abstract int zoomCount();
    @Shadow public abstract void setCameraRotations(float pitch, float yaw, boolean sync);
    @Shadow public abstract boolean turnCamera(double x, double y);
    /**
     * True only between the HEAD and RETURN hooks of postClientTick, so the guards can tell target
     * changes made by the native tick from other callers.
     */
    @Unique private boolean bk$nativeTick;
    @Unique private boolean bk$assisting;
    /**
     * Nesting counter rather than a flag: every wrapper increments before and decrements in
     * finally, so nested or throwing calls still leave it at zero afterwards, and the guards only
     * act when it is zero.
     */
    @Unique private int bk$manualRelease;
    /**
     * Smoothing state owned by this camera instance; it is reset whenever the API is not active so
     * stale motion is not carried into the next active frame.
     */
    @Unique private final CameraMotion bk$motion = new CameraMotion();
    /**
     * Frame from the latest update, or null while inactive, in which case every setupCamera hook
     * below passes the native value through.
     */
    @Unique private CameraMotion.Frame bk$frame;
    /**
     * Position captured from the first Vec3 stored in setupCamera; it is the pivot that bk$recover
     * scales the camera offset about.
     */
    @Unique private Vec3 bk$origin;
    /**
     * Collision-limited distance captured from setupCamera; it is the denominator of the recovery
     * scale.
     */
    @Unique private double bk$nativeAllowed = 1;
    /**
     * Cached per setupCamera call because the three axis hooks must share one scale;
     * bk$recoveryComputed is cleared at the head of each call.
     */
    @Unique private double bk$recoveryScale;
    @Unique private boolean bk$recoveryComputed;
    @Unique private float bk$partial;
    @Override public boolean bk$locked() { return lockingOnTarget; }
    @Override public boolean bk$aiming() { return zoomingIn; }
    @Override public LivingEntity bk$target() { return focusingEntity; }
    @Override public void bk$focus(LivingEntity entity) {
        bk$manualRelease++;
        try {
            setFocusingEntity(entity);
        } finally {
            bk$manualRelease--;
        }
    }
    @Override public void bk$lock(boolean locked) {
        bk$manualRelease++;
        try {
            setLockOn(locked);
        } finally {
            bk$manualRelease--;
        }
    }
    @Override public HitResult bk$hit() { return crosshairHitResult; }
    /**
     * Swaps in a miss result at the target so the native align method aims there, and restores the
     * previous hit result in finally even if the align throws.
     */
    @Override public void bk$aimAt(Vec3 target, boolean rotate) {
        HitResult previous = crosshairHitResult;
        try {
            crosshairHitResult = BlockHitResult.miss(target, Direction.UP, BlockPos.ZERO);
            alignPlayerLookToCrosshair(false, true, rotate);
        } finally {
            crosshairHitResult = previous;
        }
    }
    @Override public float bk$yaw() { return getCameraYRot(); }
    @Override public float bk$pitch() { return getCameraXRot(); }
    @Override public int bk$zoomTicks() { return zoomCount(); }
    @Override public void bk$rotate(float pitch, float yaw, boolean sync) { setCameraRotations(pitch, yaw, sync); }
    @Override public boolean bk$turn(double yaw, double pitch) { return turnCamera(yaw, pitch); }

    /**
     * In fallback the API reports that it is not in third-person mode, leaving the vanilla camera
     * in charge.
     */
    @Inject(method = "isTPSMode", at = @At("HEAD"), cancellable = true)
    private void bk$normalOwnership(CallbackInfoReturnable<Boolean> cir) {
        if (CameraClient.fallback()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The flag is set before beforeNative runs, so anything beforeNative triggers is treated as
     * part of the native tick; in fallback the vanilla pitch and yaw are first copied in with
     * sync.
     */
    @Inject(method = "postClientTick", at = @At("HEAD"))
    private void bk$before(CallbackInfo ci) {
        bk$nativeTick = true;
        if (CameraClient.fallback()) {
            setCameraRotations(VanillaCamera.INSTANCE.bk$pitch(), VanillaCamera.INSTANCE.bk$yaw(), true);
        }
        CameraClient.beforeNative(this);
    }

    /**
     * afterNative still sees the flag set; it is cleared only once afterNative returns.
     */
    @Inject(method = "postClientTick", at = @At("RETURN"))
    private void bk$after(CallbackInfo ci) {
        CameraClient.afterNative(this);
        bk$nativeTick = false;
    }

    /**
     * Swaps the constant 51F in postClientTick for -1F while deferIdleFacing() is true; otherwise
     * the constant is kept.
     */
    @ModifyConstant(method = "postClientTick", constant = @Constant(floatValue = 51F))
    private float bk$idleBodyCone(float original) {
        return CameraClient.deferIdleFacing() ? -1F : original;
    }

    /**
     * Only an unlock is blocked, and only when it does not come through this class, a lock is held
     * and retain() is true; locking on always passes.
     */
    @Inject(method = "setLockOn", at = @At("HEAD"), cancellable = true)
    private void bk$release(boolean locked, CallbackInfo ci) {
        if (!locked && bk$manualRelease == 0 && lockingOnTarget && CameraClient.retain()) ci.cancel();
    }

    /**
     * While a retained lock is held, outside changes are dropped if they clear the target, or if
     * they switch to a different entity during the native tick; for example a non-null new target
     * set outside postClientTick passes.
     */
    @Inject(method = "setFocusingEntity", at = @At("HEAD"), cancellable = true)
    private void bk$focus(LivingEntity entity, CallbackInfo ci) {
        if (bk$manualRelease == 0 && lockingOnTarget && CameraClient.retain()
                && (entity == null || bk$nativeTick && entity != focusingEntity)) ci.cancel();
    }

    /**
     * Same rule as the focus guard, applied to the targeting send so it is suppressed under the
     * same conditions as the dropped focus change.
     */
    @Inject(method = "sendTargeting", at = @At("HEAD"), cancellable = true)
    private void bk$sync(LivingEntity entity, CallbackInfo ci) {
        if (bk$manualRelease == 0 && lockingOnTarget && CameraClient.retain()
                && (entity == null || bk$nativeTick && entity != focusingEntity)) ci.cancel();
    }

    /**
     * In fallback the toggle is handled by CameraClient and the native body is skipped.
     */
    @Inject(method = "toggleLockOn", at = @At("HEAD"), cancellable = true)
    private void bk$normalToggle(CallbackInfo ci) {
        if (CameraClient.fallback()) {
            CameraClient.toggle();
            ci.cancel();
        }
    }

    /**
     * Outside the native tick the vanilla camera cycles, and the result is true only if its target
     * changed; during the tick nothing cycles and false is returned.
     */
    @Inject(method = "setNextLockOnTarget(IZZ)Z", at = @At("HEAD"), cancellable = true)
    private void bk$normalCycle(int direction, boolean loop, boolean review, CallbackInfoReturnable<Boolean> cir) {
        if (CameraClient.fallback()) {
            LivingEntity old = VanillaCamera.INSTANCE.bk$target();
            if (!bk$nativeTick) CameraClient.cycle(direction);
            cir.setReturnValue(!bk$nativeTick && VanillaCamera.INSTANCE.bk$target() != old);
        }
    }

    @Redirect(
            method = "toggleLockOn",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setLockOn(Z)V")
    )
    private void bk$userToggle(@Coerce Object camera, boolean locked) {
        bk$manualRelease++;
        try {
            setLockOn(locked);
        } finally {
            bk$manualRelease--;
        }
    }

    @Inject(method = "setNextLockOnTarget(IZZ)Z", at = @At("HEAD"), cancellable = true)
    private void bk$noDeathJump(int direction, boolean loop, boolean review, CallbackInfoReturnable<Boolean> cir) {
        // While the native tick runs with a lock held and the API active, target cycling returns
        // false without running.
        if (bk$nativeTick && lockingOnTarget && CameraClient.epicActive()) cir.setReturnValue(false);
    }

    @Inject(method = "getFocusingEntityPickRange", at = @At("HEAD"), cancellable = true)
    private void bk$range(CallbackInfoReturnable<Integer> cir) {
        // The acquire range from settings replaces the native pick range while active.
        if (CameraClient.epicActive()) cir.setReturnValue(CameraClient.settings().acquireRange);
    }

    /**
     * prepareView runs on every turn, before any branch; in fallback a passenger gets false and
     * the vanilla camera is not turned.
     */
    @Inject(method = "turnCamera", at = @At("HEAD"), cancellable = true)
    private void bk$lockedLook(double yaw, double pitch, CallbackInfoReturnable<Boolean> cir) {
        CameraClient.prepareView();
        if (CameraClient.fallback()) {
            if (Minecraft.getInstance().player.isPassenger()) {
                cir.setReturnValue(false);
                return;
            }
            VanillaCamera.INSTANCE.bk$turn(yaw, pitch);
            cir.setReturnValue(true);
            return;
        }
        // The bk$assisting check lets the re-entrant call below fall through to the native body
        // instead of assisting twice.
        if (!CameraClient.epicActive() || bk$assisting) return;
        CameraClient.movementYaw(getCameraYRot());
        if (!lockingOnTarget) {
            // When assist changes the deltas, turnCamera is called again with the assisted values
            // and its result returned; unchanged deltas let the native turn run with the
            // originals.
            double[] assisted = CameraClient.assisted(yaw, pitch);
            if (assisted[0] != yaw || assisted[1] != pitch) {
                bk$assisting = true;
                try {
                    cir.setReturnValue(turnCamera(assisted[0], assisted[1]));
                } finally {
                    bk$assisting = false;
                }
            }
            return;
        }
        // Locked free look adds scaled deltas without sync, for example a yaw delta of 10 turns
        // 1.5 degrees; whether or not free look is on, true is returned and the native turn is
        // skipped.
        if (CameraClient.freeLook()) {
            setCameraRotations((float) (getCameraXRot() + pitch * 0.15D),
                    (float) (getCameraYRot() + yaw * 0.15D), false);
        }
        cir.setReturnValue(true);
    }

    @Redirect(
            method = "getRelativeMove",
            at = @At(value = "FIELD", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;cameraYRot:F")
    )
    private float bk$movementView(@Coerce Object camera) {
        return CameraClient.movementYaw(getCameraYRot());
    }

    @ModifyArg(
            method = "getRelativeMove",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getInputVector(Lnet/minecraft/world/phys/Vec3;FF)Lnet/minecraft/world/phys/Vec3;", remap = true),
            index = 2
    )
    private float bk$normalMove(float original) {
        return CameraClient.fallback() && !Minecraft.getInstance().player.isPassenger()
                ? CameraClient.movementYaw(VanillaCamera.INSTANCE.bk$yaw()) : original;
    }

    @Inject(method = "setupCamera", at = @At("HEAD"), cancellable = true)
    private void bk$normalCamera(Camera camera, float partial, CallbackInfoReturnable<Object> cir) {
        if (CameraClient.fallback()) {
            cir.setReturnValue(EpicCameraPassthrough.event((EpicFightCameraAPI)(Object)this, camera, partial));
        }
    }

    @Inject(method = "setupCamera", at = @At("RETURN"))
    private void bk$rememberView(Camera camera, float partial, CallbackInfoReturnable<Object> cir) {
        CameraClient.rememberEpicView(camera);
    }

    /**
     * Runs at the head of every setup so the recovery cache and partial tick are fresh before the
     * position hooks read them; the mode argument is 0.6 for prone and 1.8 otherwise, and time is
     * in seconds from nanoTime.
     */
    @Inject(method = "setupCamera", at = @At("HEAD"))
    private void bk$updateMotion(Camera camera, float partial, CallbackInfoReturnable<Object> cir) {
        bk$recoveryComputed = false;
        bk$partial = partial;
        if (!CameraClient.epicActive()) {
            bk$motion.reset();
            bk$frame = null;
            return;
        }
        CameraClient.frame();
        LocalPlayer player = Minecraft.getInstance().player;
        CameraSettings settings = CameraClient.settings();
        bk$frame = bk$motion.update(
                lockingOnTarget,
                CameraClient.aiming(zoomingIn),
                player.isCrouching(),
                CameraClient.pronePose() ? 0.6D : 1.8D,
                CameraClient.eyeHeight(camera, partial),
                settings.shoulder,
                settings.aimShoulder,
                settings.distance,
                settings.aimDistance,
                settings.height,
                settings.height + 0.1D,
                System.nanoTime() / 1.0e9,
                player.isSprinting());
    }

    @Redirect(
            method = "setupCamera",
            at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraZoom:I")
    )
    private int bk$distance() {
        return CameraClient.epicActive() ? CameraClient.zoomSteps()
                : CameraClient.nativeValue("cameraZoom");
    }

    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 0)
    private double bk$smoothedDistance(double distance) {
        return CameraClient.epicActive() && bk$frame != null ? bk$frame.distance() : distance;
    }

    @Redirect(
            method = "setupCamera",
            at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraHorizontalLocation:I")
    )
    private int bk$shoulder() {
        return CameraClient.epicActive() ? -2 * CameraClient.settings().shoulder
                : CameraClient.nativeValue("cameraHorizontalLocation");
    }

    @Redirect(
            method = "setupCamera",
            at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraVerticalLocation:I")
    )
    private int bk$height() {
        return CameraClient.epicActive() ? 0 : CameraClient.nativeValue("cameraVerticalLocation");
    }

    @ModifyVariable(method = "setCameraRotations", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float bk$pitchLimit(float pitch) {
        if (!CameraClient.epicActive()) return pitch;
        return (float) CameraPolicy.pitch(pitch, lockingOnTarget,
                CameraClient.aiming(zoomingIn), CameraClient.lowPose());
    }

    @ModifyArg(
            method = "postClientTick",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setCameraRotations(FFZ)V"),
            index = 0
    )
    private float bk$nearPitch(float pitch, float yaw, boolean sync) {
        return CameraClient.epicActive() && lockingOnTarget
                ? (float) CameraClient.lockRotation(pitch, yaw,
                CameraClient.aiming(zoomingIn))[0] : pitch;
    }

    @ModifyArg(
            method = "postClientTick",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setCameraRotations(FFZ)V"),
            index = 1
    )
    private float bk$nearYaw(float pitch, float yaw, boolean sync) {
        return CameraClient.epicActive() && lockingOnTarget
                ? (float) CameraClient.lockRotation(pitch, yaw,
                CameraClient.aiming(zoomingIn))[1] : yaw;
    }

    @ModifyArg(
            method = "setupCamera",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/utils/math/Vec3f;<init>(FFF)V",
                    ordinal = 0),
            index = 0
    )
    private float bk$stateShoulder(float original) {
        return CameraClient.epicActive() && bk$frame != null
                ? (float) -CameraVisibility.shoulder(bk$frame.shoulder(), bk$frame.vertical(),
                bk$frame.distance(), bk$frame.dt(), bk$partial) : original;
    }

    @ModifyArg(
            method = "setupCamera",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/api/utils/math/Vec3f;<init>(FFF)V",
                    ordinal = 0),
            index = 1
    )
    private float bk$stateHeight(float original) {
        return CameraClient.epicActive() && bk$frame != null ? (float) bk$frame.vertical() : original;
    }

    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 0)
    private Vec3 bk$focusOrigin(Vec3 origin) {
        bk$origin = origin;
        return origin;
    }

    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 1)
    private double bk$collisionLimit(double allowed) {
        bk$nativeAllowed = allowed;
        return allowed;
    }

    @Unique
    private double bk$recover(double target, int axis) {
        if (!CameraClient.epicActive() || bk$frame == null || bk$origin == null) return target;
        if (!bk$recoveryComputed) {
            double allowed = bk$motion.collision(bk$nativeAllowed, bk$frame.dt());
            bk$recoveryScale = bk$nativeAllowed > 1.0e-9 ? allowed / bk$nativeAllowed : 0;
            bk$recoveryComputed = true;
        }
        double origin = axis == 0 ? bk$origin.x : axis == 1 ? bk$origin.y : bk$origin.z;
        return origin + (target - origin) * bk$recoveryScale;
    }

    /**
     * The first setPosition call has each coordinate passed through bk$recover with its axis
     * index.
     */
    @ModifyArg(
            method = "setupCamera",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true),
            index = 0
    )
    private double bk$recoverX(double x) { return bk$recover(x, 0); }

    @ModifyArg(
            method = "setupCamera",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true),
            index = 1
    )
    private double bk$recoverY(double y) { return bk$recover(y, 1); }

    @ModifyArg(
            method = "setupCamera",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true),
            index = 2
    )
    private double bk$recoverZ(double z) { return bk$recover(z, 2); }
}
