/*
 * Each call to active reads the client's current state and caches nothing. The vanilla checks on
 * player, level, open screen and crosshair hit run first. Then the main-hand item's Epic Fight
 * capability must be EMPTY, and only after that is the cached local player patch consulted.
 */
package com.er.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.HitResult;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Whether the local player, empty-handed in Epic Fight mode and not locked on, is looking at a block with no screen open. */
public final class UnarmedBlockInteraction {

    private UnarmedBlockInteraction() {}

    public static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        // hitResult is null-checked before getType is called, so this order must stay.
        if (mc.player == null || mc.level == null || mc.screen != null || mc.hitResult == null || mc.hitResult.getType() != HitResult.Type.BLOCK || !mc.player.isAlive()) return false;
        if (EpicFightCapabilities.getItemStackCapability(mc.player.getMainHandItem()) != CapabilityItem.EMPTY) return false;
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        // The player must be in Epic Fight mode, not in an action state, and not holding anything
        // by isHoldingAny.
        return patch != null && patch.isEpicFightMode() && !patch.getEntityState().inaction()
                && !patch.isHoldingAny() && !EpicFightCameraAPI.getInstance().isLockingOnTarget();
    }
}
