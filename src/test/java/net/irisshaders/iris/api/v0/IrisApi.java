// Test stand-in for the Iris shader mod's API, which the camera reaches by reflection; a test sets
// whether a shader pack is in use.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    public static boolean shaderPack;
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPack; }

    public boolean isRenderingShadowPass() { return false; }
}
