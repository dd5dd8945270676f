// Stand-in for NeoForge's IQuadTransformer: only what er_animations calls.
package net.neoforged.neoforge.client.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;

@FunctionalInterface
public interface IQuadTransformer {
    void processInPlace(BakedQuad quad);

    default List<BakedQuad> process(List<BakedQuad> quads) {
        return quads.stream().map(q -> {
            BakedQuad copy = new BakedQuad(q.getVertices().clone(), q.getLightEmission());
            processInPlace(copy);
            return copy;
        }).toList();
    }
}
