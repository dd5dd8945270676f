// Stand-in for Epic Fight's PatchedLivingEntityRenderer: only what er_animations calls.
package yesman.epicfight.client.renderer.patched.entity;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PatchedLivingEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>, AM extends SkinnedMesh> {
    /** The mesh the entity is drawn with. */
    public abstract AssetAccessor<AM> getMeshProvider(T entitypatch);
}
