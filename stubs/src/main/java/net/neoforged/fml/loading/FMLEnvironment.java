// Stand-in for NeoForge's FMLEnvironment: only what er_animations calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The side the game runs on; the loader sets it before it constructs the mod. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
