// Stand-in for Minecraft's SpriteTicker: only what er_animations calls.
package net.minecraft.client.renderer.texture;

public interface SpriteTicker extends AutoCloseable {
    void tickAndUpload(int x, int y);

    @Override
    void close();
}
