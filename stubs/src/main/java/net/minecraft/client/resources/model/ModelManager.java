// Stand-in for Minecraft's ModelManager: only what er_animations calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private BakedModel missing;

    public Map<ModelResourceLocation, BakedModel> models() { return models; }
    /**
     * Nothing sets missing, so this gives null, unlike Minecraft's baked missing model.
     */
    public BakedModel getMissingModel() { return missing; }
    public BakedModel getModel(ModelResourceLocation id) { return models.getOrDefault(id, missing); }
}
