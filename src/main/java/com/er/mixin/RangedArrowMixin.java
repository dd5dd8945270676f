/*
 * Attaches an optional RangedShot to every arrow through RangedFlight. While a shot is set, hit
 * damage, air drag and gravity read the shot. The server also counts airborne ticks, discards an
 * arrow still flying after capTicks, and sends tracking packets. A null shot leaves every hook on
 * the vanilla path. The shot and its air-tick count go into the arrow's save data, so a reloaded
 * arrow resumes under the same rules.
 */
package com.er.mixin;

import com.er.ranged.RangedFlight;
import com.er.ranged.RangedPackets;
import com.er.ranged.RangedShot;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies a ranged shot to the arrow carrying it: the hit damage reads the shot's damage speed
 * instead of the current velocity, air drag is removed, and gravity comes from the shot.
 */
@Mixin(AbstractArrow.class)
public abstract class RangedArrowMixin implements RangedFlight {
    @Unique private RangedShot er$shot;
    @Unique private int er$airTicks;

    /**
     * Read in the tick hook so that ticks spent stuck in a block don't count toward capTicks.
     */
    @Shadow protected boolean inGround;

    @Override
    public RangedShot er$rangedShot() {
        return er$shot;
    }

    @Override
    public void er$rangedShot(RangedShot shot) {
        er$shot = shot;
    }

    @ModifyExpressionValue(method = "onHitEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;length()D"),
            require = 1)
    private double er$damageIndependentOfFlight(double currentSpeed) {
        // The stored damage speed stands in for the velocity length, so the hit no longer depends
        // on the arrow's speed at impact.
        return er$shot == null ? currentSpeed : er$shot.damageSpeed();
    }

    @ModifyConstant(method = "tick", constant = @Constant(floatValue = 0.99F), require = 1)
    private float er$airDrag(float drag) {
        // 1.0 leaves the velocity unscaled each tick, where vanilla multiplies it by 0.99.
        return er$shot == null ? drag : 1.0F;
    }

    @Inject(method = "getDefaultGravity", at = @At("HEAD"), cancellable = true)
    private void er$gravity(CallbackInfoReturnable<Double> result) {
        if (er$shot != null) {
            result.setReturnValue(er$shot.gravity());
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void er$flightSync(CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        if (er$shot == null || self.level().isClientSide) {
            return;
        }
        // A shot still in the air after capTicks is discarded; one in flight is re-sent to trackers every other tick.
        if (!inGround && ++er$airTicks >= capTicks) {
            self.discard();
            return;
        }
        // The isRemoved check skips the packet for an arrow removed earlier in this tick.
        if (self.tickCount % 2 == 0 && !self.isRemoved()) {
            RangedPackets.tracking(self);
        }
    }

    @Unique
    private static final int capTicks = 20;

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void er$save(net.minecraft.nbt.CompoundTag tag, CallbackInfo ci) {
        if (er$shot == null) {
            return;
        }
        // Nested under one key so the shot's fields don't mix with vanilla's arrow tags.
        var own = new net.minecraft.nbt.CompoundTag();
        own.putDouble("speed", er$shot.speed());
        own.putDouble("gravity", er$shot.gravity());
        own.putDouble("damageSpeed", er$shot.damageSpeed());
        own.putBoolean("perfect", er$shot.perfect());
        own.putInt("airTicks", er$airTicks);
        tag.put("er_remnant_flight", own);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void er$load(net.minecraft.nbt.CompoundTag tag, CallbackInfo ci) {
        if (!tag.contains("er_remnant_flight", net.minecraft.nbt.Tag.TAG_COMPOUND)) {
            return;
        }
        var own = tag.getCompound("er_remnant_flight");
        double speed = own.getDouble("speed");
        double gravity = own.getDouble("gravity");
        double damage = own.getDouble("damageSpeed");
        // Missing keys read as 0, which fails the speed and damage checks, so an arrow without
        // valid data keeps a null shot and flies as vanilla.
        if (!Double.isFinite(speed) || speed <= 0 || speed > 20
                || !Double.isFinite(gravity) || gravity < 0 || gravity > 1
                || !Double.isFinite(damage) || damage <= 0 || damage > 100) {
            return;
        }
        er$shot = new RangedShot(speed, gravity, damage, own.getBoolean("perfect"));
        // A negative stored count is clamped to 0.
        er$airTicks = Math.max(0, own.getInt("airTicks"));
    }
}
