package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Stops the local player's head from following the view while a chargeable skill is held,
 * or while innate input is active and the innate weapon skill is chargeable.
 */
@Pseudo
@Mixin(
        targets = "yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch",
        remap = false)
public abstract class ChargedHeadLookMixin {

    /**
     * Only the call in poseTick is wrapped; every other caller of doesHeadRotFollowEntityHead is
     * unaffected.
     */
    @WrapOperation(
            method = "poseTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/types/DynamicAnimation;doesHeadRotFollowEntityHead()Z"))
    private boolean bk$chargeHead(DynamicAnimation animation, Operation<Boolean> original) {
        // The original answer comes first. If the animation already doesn't follow the head, it is
        // never turned on here.
        boolean follows = original.call(animation);
        if (!follows || !CameraClient.epicActive()) return follows;
        // This mixin's instance is the client player patch. The Object cast lets it be seen as a
        // PlayerPatch.
        PlayerPatch<?> patch = (PlayerPatch<?>) (Object) this;
        // Only the local player is affected
        if (patch.getOriginal() != Minecraft.getInstance().player) return follows;
        // A held chargeable skill releases the head
        if (patch.isHoldingAny() && patch.getHoldingSkill() instanceof ChargeableSkill) return false;
        // Without innate input the head follows as usual
        if (!CameraClient.innateInput()) return true;
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // An empty innate slot or a non-chargeable innate skill keeps the head following.
        return innate == null || !(innate.getSkill() instanceof ChargeableSkill);
    }
}
