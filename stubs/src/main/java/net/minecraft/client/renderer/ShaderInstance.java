// Stand-in for Minecraft's ShaderInstance: only what er_animations calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final int programId;

    public ShaderInstance(int programId) {
        this.programId = programId;
    }

    public int getId() { return programId; }

    public void apply() {}
}
