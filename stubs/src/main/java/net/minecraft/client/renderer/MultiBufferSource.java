// Stand-in for Minecraft's MultiBufferSource: only what er_animations calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate(ByteBufferBuilder memory) { return new BufferSource(memory); }

    /** Collects vertices per type until endBatch, which hands each batch to the memory's log. */
    class BufferSource implements MultiBufferSource {
        private final ByteBufferBuilder memory;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder memory) {
            this.memory = memory;
        }

        /**
         * Keeps each type's batch open until endBatch; Minecraft's ends the last shared batch when
         * another type is requested.
         */
        @Override
        public VertexConsumer getBuffer(RenderType type) { return building.computeIfAbsent(type, t -> new BufferBuilder(t.format())); }

        public void endBatch() {
            for (Map.Entry<RenderType, BufferBuilder> e : building.entrySet()) memory.drawn(e.getKey(), e.getValue().vertices());
            building.clear();
        }
    }
}
