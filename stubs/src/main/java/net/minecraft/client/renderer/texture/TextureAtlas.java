// Stand-in for Minecraft's TextureAtlas: only what er_animations calls. (No textures load: an atlas holds the sprites stitched into it, and answers the missing sprite for any other id.)
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas implements Function<ResourceLocation, TextureAtlasSprite> {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing = new TextureAtlasSprite(new SpriteContents(MISSING, 16, 16), 0, 1, 0, 1);

    public void stitch(TextureAtlasSprite sprite) { sprites.put(sprite.contents().name(), sprite); }

    @Override
    public TextureAtlasSprite apply(ResourceLocation id) { return sprites.getOrDefault(id, missing); }
}
