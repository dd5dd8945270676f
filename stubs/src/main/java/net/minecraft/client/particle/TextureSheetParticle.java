// Stand-in for Minecraft's TextureSheetParticle: only what er_animations calls.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite value) { sprite = value; }
    public TextureAtlasSprite sprite() { return sprite; }
    public float getQuadSize(float partial) { return quadSize; }

    /** Writes the camera-facing quad's four corners. */
    @Override
    public void render(com.mojang.blaze3d.vertex.VertexConsumer consumer, Camera camera, float partial) {
        float size = getQuadSize(partial);
        float px = (float) (xo + (x - xo) * partial - camera.getPosition().x);
        float py = (float) (yo + (y - yo) * partial - camera.getPosition().y);
        float pz = (float) (zo + (z - zo) * partial - camera.getPosition().z);
        int light = getLightColor(partial);
        // Unlike Minecraft, the quad lies flat in the x-y plane with no camera rotation or roll,
        // and the UVs are zero rather than the sprite's.
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        for (float[] c : corners)
            consumer.addVertex(px + c[0] * size, py + c[1] * size, pz).setUv(0, 0).setColor(1F, 1F, 1F, alpha).setLight(light);
    }
}
