// Stand-in for Epic Fight's FirstPersonRenderer: only what er_animations calls.
package yesman.epicfight.client.renderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

public class FirstPersonRenderer extends PatchedLivingEntityRenderer<LocalPlayer, LocalPlayerPatch, SkinnedMesh> {
    private final SkinnedMesh mesh = new SkinnedMesh();

    @Override
    public AssetAccessor<SkinnedMesh> getMeshProvider(LocalPlayerPatch entitypatch) {
        return new AssetAccessor<>() {
            @Override
            public SkinnedMesh get() { return mesh; }

            @Override
            public ResourceLocation registryName() { return ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped_first_person"); }
        };
    }
}
