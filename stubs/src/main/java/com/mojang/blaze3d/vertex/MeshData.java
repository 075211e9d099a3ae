// Stand-in for Minecraft's com.mojang.blaze3d.vertex.MeshData
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    public final List<Vertex> vertices;

    MeshData(DrawState drawState, List<Vertex> vertices) {
        this.drawState = drawState;
        this.vertices = vertices;
    }

    @Override
    public void close() {
    }

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {}

    /** Host record of one vertex: position as transformed by the pose, ARGB colour, light, overlay. */
    public static final class Vertex {
        public final float x, y, z;
        public int color = -1;
        public int light;
        public int overlay;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
