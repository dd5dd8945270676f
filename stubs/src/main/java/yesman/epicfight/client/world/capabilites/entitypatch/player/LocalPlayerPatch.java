// Stand-in for Epic Fight's LocalPlayerPatch: only what er_animations calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;

public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    public boolean isVanillaMode() { return !isEpicFightMode(); }

    /** Attacks play in battle mode while the state allows a basic attack. */
    public boolean canPlayAttackAnimation() { return isEpicFightMode() && getEntityState().canBasicAttack(); }

    /** Picks the living motion from what the player is doing; while inaction it is kept unless told not to consider that. */
    public void updateMotion(boolean considerInaction) {
        if (considerInaction && getEntityState().inaction()) return;
        LocalPlayer player = getOriginal();
        boolean moving = player.input.forwardImpulse != 0.0F || player.input.leftImpulse != 0.0F;
        LivingMotion motion;
        if (!player.onGround()) motion = LivingMotions.FALL;
        else if (player.isCrouching()) motion = moving ? LivingMotions.SNEAK : LivingMotions.KNEEL;
        else if (moving) motion = player.isSprinting() ? LivingMotions.RUN : LivingMotions.WALK;
        else motion = LivingMotions.IDLE;
        currentLivingMotion = motion;
    }
}
