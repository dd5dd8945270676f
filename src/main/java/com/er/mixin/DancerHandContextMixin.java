/*
 * Gives DancerBlades the render context it needs for paired dancer blades in hand. The head and
 * return hooks of renderItem bracket a DancerBlades.hand flag: it is set when a dancer item is
 * drawn on the off-hand side and reset to false once rendering returns. The tick hook fills the
 * second ItemStack local stored in tick with the local player's paired secondary blade whenever
 * that slot is empty.
 */
package com.er.mixin;

import com.er.client.DancerBlades;
import com.er.weapon.ReversibleWeapons;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class DancerHandContextMixin {

    @Inject(method = "renderItem", at = @At("HEAD"), require = 1)
    private void er$hand(LivingEntity entity, ItemStack stack, ItemDisplayContext kind,
                         boolean left, PoseStack pose, MultiBufferSource buffers, int light,
                         CallbackInfo ci) {
        // The left flag is compared with whether the main arm is the right one, so the pass counts
        // as secondary on whichever side is not the main arm. For example, a right-handed entity
        // drawn with left true gives true; the same entity with left false gives false.
        boolean secondPass = ReversibleWeapons.dancer(stack.getItem()) && left ==
                (entity.getMainArm() == HumanoidArm.RIGHT);
        DancerBlades.hand(secondPass);
    }
    @Inject(method = "renderItem", at = @At("RETURN"), require = 1)
    private void er$end(LivingEntity entity, ItemStack stack, ItemDisplayContext kind,
                        boolean left, PoseStack pose, MultiBufferSource buffers, int light,
                        CallbackInfo ci) {
        // Reset on return so the flag does not carry over into later renderItem calls for other
        // items.
        DancerBlades.hand(false);
    }

    /**
     * ordinal = 1 selects the second ItemStack local stored in tick. A non-empty stack is kept as
     * is, so pairing only fills an empty slot.
     */
    @ModifyVariable(method = "tick", at = @At("STORE"), ordinal = 1, require = 1)
    private ItemStack er$pairedFirstPerson(ItemStack actual) {
        if (!actual.isEmpty()) return actual;
        ItemStack paired = DancerBlades.secondary(Minecraft.getInstance().player);
        // If there is no paired secondary either, the original empty stack is returned unchanged.
        return paired.isEmpty() ? actual : paired;
    }
}
