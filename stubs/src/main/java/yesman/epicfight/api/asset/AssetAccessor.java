// Stand-in for Epic Fight's AssetAccessor: only what er_animations calls.
package yesman.epicfight.api.asset;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<A> extends Supplier<A> {
    @Override
    A get();

    /** The name the asset is registered under. */
    ResourceLocation registryName();
}
