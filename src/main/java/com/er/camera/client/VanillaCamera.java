/*
 * Keeps a camera yaw and pitch separate from the player's own rotation and uses them to steer the
 * player, place the third-person camera and pick targets, with most entry points returning early
 * unless CameraClient.fallback() holds. ensure() reseeds the angles from the player whenever the
 * player or level object changes, so every method that reads them calls it first. Mouse turns go
 * through bk$turn into bk$rotate, while tick() drives the angles toward a locked target and keeps
 * the old angles for frame interpolation. movement() and bk$aimAt turn the player body, position()
 * builds the collision-limited camera offset, and pick() casts from the camera but checks reach
 * from the player's eye.
 */
package com.er.camera.client;

import com.er.camera.CameraControls;
import com.er.camera.CameraMotion;
import com.er.camera.CameraPolicy;
import com.er.camera.VanillaViewPolicy;
import com.er.camera.platform.CameraPlatform;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Client camera state, movement steering and picking for the fallback camera path. */
public final class VanillaCamera implements CameraAccess {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final VanillaCamera INSTANCE = new VanillaCamera();
    private final CameraMotion motion = new CameraMotion();
    private boolean ready;
    private boolean locked;
    /**
     * Owner and level are only compared by identity in ensure(), so they are held as plain Object.
     */
    private Object owner;
    private Object level;
    private float yaw;
    private float pitch;
    /**
     * Previous-tick angles, copied from the current ones at the start of tick() and read by
     * viewYaw/viewPitch for interpolation.
     */
    private float oldYaw;
    private float oldPitch;
    private LivingEntity target;
    private HitResult hit;

    private VanillaCamera() {}

    /**
     * Leaves yaw and pitch as they are, but clearing ready makes the next ensure() reseed them
     * from the player.
     */
    public void reset() {
        ready = false;
        locked = false;
        target = null;
        hit = null;
        level = null;
        owner = null;
        motion.reset();
    }

    public void seed(float p, float y) {
        // Setting the old angles too means the first interpolated frame has no jump.
        oldPitch = pitch = p;
        oldYaw = yaw = y;
        ready = true;
        motion.reset();
    }

    public void ensure() {
        var m = Minecraft.getInstance();
        // If the player is null, ready stays false and seeding is retried on each later call until
        // a player exists.
        if (owner != m.player || level != m.level) {
            reset();
            owner = m.player;
            level = m.level;
        }
        if (!ready && m.player != null) seed(m.player.getXRot(), m.player.getYRot());
    }

    @Override
    public boolean bk$locked() {
        // A lock counts only while a target is set, so bk$focus(null) ends it without clearing the
        // locked flag.
        return locked && target != null;
    }

    @Override
    public LivingEntity bk$target() {
        return target;
    }

    @Override
    public void bk$focus(LivingEntity value) {
        target = value;
    }

    @Override
    public void bk$lock(boolean value) {
        // Locking without a target is refused; bk$focus must come first.
        locked = value && target != null;
    }

    @Override
    public float bk$yaw() {
        ensure();
        return yaw;
    }

    @Override
    public float bk$pitch() {
        ensure();
        return pitch;
    }

    @Override
    public int bk$zoomTicks() {
        return bk$aiming() ? 1 : 0;
    }

    @Override
    public HitResult bk$hit() {
        return hit;
    }

    @Override
    public boolean bk$aiming() {
        var p = Minecraft.getInstance().player;
        if (p == null) return false;
        // While an item is in use, aiming means a projectile weapon, the spear animation or
        // scoping; otherwise it means holding the use key with a charged crossbow in either hand.
        return p.isUsingItem()
                ? p.getUseItem().getItem() instanceof ProjectileWeaponItem || p.getUseItem().getUseAnimation() == UseAnim.SPEAR || p.isScoping()
                : Minecraft.getInstance().options.keyUse.isDown()
                        && (charged(p.getMainHandItem()) || charged(p.getOffhandItem()));
    }

    private static boolean charged(ItemStack item) {
        return item.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(item);
    }

    @Override
    public void bk$rotate(float p, float y, boolean immediate) {
        ensure();
        yaw = y;
        // Yaw is stored raw while pitch goes through CameraPolicy.pitch with the lock, aim and
        // low-pose state; immediate also copies both into the old angles so no interpolation
        // happens.
        pitch = (float) CameraPolicy.pitch(p, bk$locked(), bk$aiming(), CameraClient.lowPose());
        if (immediate) oldYaw = yaw;
        if (immediate) oldPitch = pitch;
    }

    @Override
    public boolean bk$turn(double x, double y) {
        CameraClient.prepareView();
        ensure();
        CameraClient.movementYaw(yaw);
        // While locked without free look, the mouse input is consumed (true is returned) but the
        // camera is not turned.
        if (bk$locked() && !CameraClient.freeLook()) return true;
        double[] adjusted = CameraClient.assisted(x, y);
        // Input is scaled by .15 degrees per unit, so an adjusted x of 10 adds 1.5 degrees of yaw;
        // index 0 feeds yaw and index 1 feeds pitch.
        bk$rotate((float) (pitch + adjusted[1] * .15), (float) (yaw + adjusted[0] * .15), false);
        return true;
    }

    public float viewYaw(float partial) {
        // Only lock steering changes the angles once per tick, so only then is interpolation
        // needed; mouse turns already land each frame.
        return bk$locked() && !CameraClient.freeLook() ? Mth.rotLerp(partial, oldYaw, yaw) : yaw;
    }

    public float viewPitch(float partial) {
        return bk$locked() && !CameraClient.freeLook() ? Mth.lerp(partial, oldPitch, pitch) : pitch;
    }

    public void tick() {
        ensure();
        oldYaw = yaw;
        oldPitch = pitch;
        if (!CameraClient.fallback()) return;
        var m = Minecraft.getInstance();
        if (bk$locked() && !CameraClient.freeLook()) {
            Vec3 delta = target.getBoundingBox().getCenter().subtract(m.player.getEyePosition());
            // For a target 1 block higher and 1 block away horizontally, pitch is -45, since
            // looking up is negative pitch.
            double p = -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
            // With delta x of -1 and z of 0 this gives atan2(1, 0), a yaw of 90 degrees.
            double y = Math.toDegrees(Math.atan2(-delta.x, delta.z));
            double[] next = CameraClient.lockRotation((float) p, (float) y, bk$aiming());
            bk$rotate((float) next[0], (float) next[1], false);
        }
        // While aiming or lock-steering, the player body is pointed at the reticle point every
        // tick.
        if (bk$aiming() || (bk$locked() && !CameraClient.freeLook())) bk$aimAt(CameraReticle.aimPoint(), false);
    }

    public void movement() {
        if (!CameraClient.fallback()) return;
        ensure();
        var m = Minecraft.getInstance();
        LocalPlayer p = m.player;
        if (p.isPassenger()) return;
        // Swimming or elytra flight take the player's pitch from the camera unless free look is
        // on.
        if ((p.isSwimming() || p.isFallFlying()) && !CameraClient.freeLook()) p.setXRot(pitch);
        double f = p.input.forwardImpulse;
        double l = p.input.leftImpulse;
        if (!bk$aiming() && (!bk$locked() || CameraClient.freeLook())) {
            // Without movement input the body keeps its current yaw.
            if (f == 0 && l == 0) return;
            double base = CameraClient.movementYaw(yaw);
            double wanted = CameraClient.navigation() == CameraControls.Navigation.FREE ? VanillaViewPolicy.heading(base, f, l) : base;
            // The body turns toward the wanted heading by the factor .05 rather than snapping to
            // it.
            if (!CameraClient.freeLook()) p.setYRot((float) VanillaViewPolicy.turn(p.getYRot(), wanted, .05));
            return;
        }
        bk$aimAt(CameraReticle.aimPoint(), false);
    }

    public Vec3 movementInput(Vec3 input) {
        if (!CameraClient.fallback() || Minecraft.getInstance().player.isPassenger()) return input;
        LocalPlayer p = Minecraft.getInstance().player;
        // Horizontal input is remapped from camera movement yaw to the player's yaw; the vertical
        // component passes through.
        double[] v = VanillaViewPolicy.input(input.x, input.z, CameraClient.movementYaw(yaw), p.getYRot());
        return new Vec3(v[0], input.y, v[1]);
    }

    @Override
    public void bk$aimAt(Vec3 point, boolean sync) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return;
        Vec3 d = point.subtract(p.getEyePosition());
        // A point at the eye gives no direction; atan2 of zeros would snap the rotation to 0.
        if (d.lengthSqr() < 1.0e-8) return;
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())));
        // With sync, the new rotation is sent to the server at once.
        if (sync) p.connection.send(new ServerboundMovePlayerPacket.Rot(p.getYRot(), p.getXRot(), p.onGround()));
    }

    /** Fraction of the from-to segment that is free of blocks, probed from the eight corners of a small box. */
    private double safe(Vec3 from, Vec3 to) {
        var m = Minecraft.getInstance();
        double full = from.distanceTo(to);
        double allowed = full;
        if (full < 1.0e-8) return 1;
        for (int i = 0; i < 8; i++) {
            // Bits of i pick the sign on each axis: i = 5 (binary 101) gives (+.1, -.1, +.1).
            Vec3 offset = new Vec3(((i & 1) * 2 - 1) * .1, (((i >> 1) & 1) * 2 - 1) * .1, (((i >> 2) & 1) * 2 - 1) * .1);
            var h = m.level.clip(new ClipContext(from.add(offset), to.add(offset), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, m.player));
            if (h.getType() != HitResult.Type.MISS) allowed = Math.min(allowed, from.add(offset).distanceTo(h.getLocation()));
        }
        // The shortest corner hit over the full length, e.g. a hit at 1 on a 4-block segment gives
        // .25; a near-zero segment returns 1 above to avoid dividing by zero.
        return CameraPolicy.clamp(allowed / full, 0, 1);
    }

    public Vec3 position(Camera camera, float partial) {
        ensure();
        var m = Minecraft.getInstance();
        LocalPlayer p = m.player;
        CameraSettings s = CameraClient.settings();
        double eye = CameraClient.eyeHeight(camera, partial);
        // Body height is .6 while prone and 1.8 otherwise; the aim height is the normal height
        // plus .1.
        var f = motion.update(bk$locked(), bk$aiming(), p.isCrouching(), CameraClient.pronePose() ? .6 : 1.8, eye, s.shoulder, s.aimShoulder, s.distance, s.aimDistance, s.height, s.height + .1, CameraClient.renderTime(), p.isSprinting());
        Vec3 origin = p.getPosition(partial).add(0, eye, 0);
        Vector3f look = camera.getLookVector(), left = camera.getLeftVector();
        double side = CameraVisibility.shoulder(f.shoulder(), f.vertical(), f.distance(), f.dt(), partial);
        // The offset goes back along the look vector by the distance, sideways along the left
        // vector by the shoulder value, and up by the vertical value.
        Vec3 delta = new Vec3(-look.x() * f.distance() - left.x() * side, f.vertical() - look.y() * f.distance(), -look.z() * f.distance() - left.z() * side);
        // The whole offset is shortened by the collision factor derived from the free fraction of
        // the path.
        return origin.add(delta.scale(motion.collision(safe(origin, origin.add(delta)), f.dt())));
    }

    private HitResult ray(Vec3 from, Vec3 look, double length) {
        var m = Minecraft.getInstance();
        Vec3 to = from.add(look.scale(length));
        var block = m.level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, m.player));
        // Entities are searched only up to the block hit's squared distance, so one behind a wall
        // is not picked.
        var entity = ProjectileUtil.getEntityHitResult(m.player, from, to, new AABB(from, to).inflate(1), e -> e != m.player && !e.isSpectator() && e.isPickable(), from.distanceToSqr(block.getLocation()));
        return entity == null ? block : entity;
    }

    private void interaction(HitResult result, Vec3 eye, Vec3 look) {
        var m = Minecraft.getInstance();
        double reach = result instanceof EntityHitResult ? CameraPlatform.entityReach() : CameraPlatform.blockReach();
        var obstruction = m.level.clip(new ClipContext(eye, result.getLocation(), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, m.player));
        // The path counts as clear when nothing blocks it, the blocker sits within .001 of the
        // hit, or the blocker is the very block that was hit.
        boolean clear = obstruction.getType() == HitResult.Type.MISS || obstruction.getLocation().distanceToSqr(result.getLocation()) < 1.0e-6 || result instanceof BlockHitResult block && block.getType() != HitResult.Type.MISS && obstruction.getBlockPos().equals(block.getBlockPos());
        if (clear && eye.distanceTo(result.getLocation()) <= reach + .001) {
            m.hitResult = result;
            m.crosshairPickEntity = result instanceof EntityHitResult e ? e.getEntity() : null;
        } else {
            // Out of reach or blocked results become a miss at the same spot, so nothing is
            // targeted.
            m.hitResult = BlockHitResult.miss(result.getLocation(), Direction.getNearest(look.x, look.y, look.z), BlockPos.containing(result.getLocation()));
            m.crosshairPickEntity = null;
        }
    }

    public void pick(float partial) {
        if (!CameraClient.fallback()) return;
        ensure();
        var m = Minecraft.getInstance();
        Camera camera = m.gameRenderer.getMainCamera();
        Vector3f direction = camera.getLookVector();
        Vec3 look = new Vec3(direction.x(), direction.y(), direction.z());
        // The 128-block ray starts at the camera; hit keeps it even when interaction rejects it
        // for reach.
        hit = ray(camera.getPosition(), look, 128);
        interaction(hit, m.player.getEyePosition(partial), look);
    }

    public static void attack() {
        if (!CameraClient.fallback()) return;
        if (CameraClient.attackFollowsCamera()) {
            action();
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        Vec3 eye = p.getEyePosition(), look = p.getViewVector(1);
        // Without camera-following attacks, the ray starts from the player's own eye and look,
        // using the larger of the two reaches.
        INSTANCE.interaction(INSTANCE.ray(eye, look, Math.max(CameraPlatform.entityReach(), CameraPlatform.blockReach())), eye, look);
    }

    public static void action() {
        // Aiming here syncs the rotation to the server.
        if (CameraClient.fallback()) INSTANCE.bk$aimAt(CameraReticle.aimPoint(), true);
    }
}
