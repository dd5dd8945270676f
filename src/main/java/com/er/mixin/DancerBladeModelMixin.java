/*
 * Post-processes ItemRenderer.getModel after the native lookup. If ReverseArtState.normalStack
 * maps the stack to a different instance, the model is looked up again for that stack through a
 * call that re-enters this hook. Otherwise, during a DancerBlades secondary pass for a dancer
 * item, the result is swapped for the DancerBladeModels REVERSE or NORMAL model.
 */
package com.er.mixin;

import com.er.client.DancerBladeModels;
import com.er.client.DancerBlades;
import com.er.weapon.ReverseArtState;
import com.er.weapon.ReversibleWeapons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemRenderer.class)
public abstract class DancerBladeModelMixin {

    @Inject(method = "getModel", at = @At("RETURN"), cancellable = true, require = 1)
    private void er$ember(ItemStack stack, Level level, LivingEntity entity, int seed,
                          CallbackInfoReturnable<BakedModel> ci) {
        ItemStack normal = ReverseArtState.normalStack(entity, stack);
        // The comparison is by reference, so any distinct stack instance triggers the re-lookup,
        // even one with equal contents.
        if (normal != stack) {
            ci.setReturnValue(((ItemRenderer) (Object) this)
                    .getModel(normal, level, entity, seed));
            return;
        }
        // The model swap applies only while DancerBlades reports a secondary pass and the item is
        // a dancer weapon; in all other cases the native model stands.
        if (!DancerBlades.secondaryPass() || !ReversibleWeapons.dancer(stack.getItem())) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The choice comes from the registry path: a path ending in _reversed picks REVERSE, and
        // any other path picks NORMAL.
        boolean reverse = id.getPath().endsWith("_reversed");
        ci.setReturnValue(Minecraft.getInstance().getModelManager()
                .getModel(reverse ? DancerBladeModels.REVERSE : DancerBladeModels.NORMAL));
    }
}
