// Stand-in for Minecraft's RenderType: only what er_animations calls. Types carry their name,
// vertex format and state; the buffers that draw them are in-memory only.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> ENTITY_TRANSLUCENT = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                             boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> create("entity_translucent", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, true, CompositeState.builder()
                        .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                        .setTextureState(new TextureStateShard(t, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setCullState(NO_CULL)
                        .setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true)));
    }

    /**
     * This returns the translucent type, unlike Minecraft, which builds a cutout type with no
     * culling and a depth offset.
     */
    public static RenderType entityCutoutNoCullZOffset(ResourceLocation texture) { return entityTranslucent(texture); }

    /**
     * lines and lightning both return translucent quad types over a texture id of that name, not
     * Minecraft's own line and lightning types with their own formats and modes.
     */
    public static RenderType lines() { return entityTranslucent(net.minecraft.resources.ResourceLocation.withDefaultNamespace("lines")); }

    public static RenderType lightning() { return entityTranslucent(net.minecraft.resources.ResourceLocation.withDefaultNamespace("lightning")); }

    /**
     * This is also the translucent type, where Minecraft's culls back faces.
     */
    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) { return entityTranslucent(texture); }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.state = state;
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final OutputStateShard outputState;

        private CompositeState(CompositeStateBuilder b) {
            textureState = b.texture;
            outputState = b.output;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        public static final class CompositeStateBuilder {
            private EmptyTextureStateShard texture = new EmptyTextureStateShard();
            private OutputStateShard output = MAIN_TARGET;

            /**
             * Only the texture and output setters keep their shard, and the other shards and the
             * outline flag are dropped, unlike Minecraft's builder.
             */
            public CompositeStateBuilder setShaderState(ShaderStateShard shard) { return this; }
            public CompositeStateBuilder setTextureState(EmptyTextureStateShard shard) { texture = shard; return this; }
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) { return this; }
            public CompositeStateBuilder setCullState(CullStateShard shard) { return this; }
            public CompositeStateBuilder setLightmapState(LightmapStateShard shard) { return this; }
            public CompositeStateBuilder setOverlayState(OverlayStateShard shard) { return this; }
            public CompositeStateBuilder setOutputState(OutputStateShard shard) { output = shard; return this; }
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) { return this; }
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(this); }
        }
    }
}
