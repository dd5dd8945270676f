package com.er.client;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.QuadTransformers;

/**
 * Makes the Dancer's blade ember models ({@link DancerBladeModels}) glow: once models are baked,
 * each is wrapped so that its quads carry full block and sky light, whatever the light around.
 */
public final class EmissiveItemModels {
    private EmissiveItemModels() {}

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        for (ModelResourceLocation location : List.of(DancerBladeModels.NORMAL, DancerBladeModels.REVERSE)) {
            // A model that failed to load stays as the baker left it.
            event.getModels().computeIfPresent(location, (key, model) -> new Emissive(model));
        }
    }

    private static final class Emissive extends BakedModelWrapper<BakedModel> {
        Emissive(BakedModel model) {
            super(model);
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return QuadTransformers.settingMaxEmissivity().process(super.getQuads(state, side, random));
        }

        /** The wrapped model's passes would name the wrapped model itself, bypassing the glow. */
        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return List.of(this);
        }
    }
}
