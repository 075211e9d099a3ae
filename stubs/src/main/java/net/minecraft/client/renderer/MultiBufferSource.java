// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** One buffer per render type; endBatch() finishes them and keeps the meshes in {@code drawn} for a run to read. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return building.computeIfAbsent(renderType, t -> new BufferBuilder(t.mode(), t.format()));
        }

        public void endBatch() {
            building.forEach((type, builder) -> {
                MeshData mesh = builder.build();
                if (mesh != null) drawn.add(new Batch(type, mesh));
            });
            building.clear();
        }

        public record Batch(RenderType renderType, MeshData mesh) {}
    }
}
