// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = elements;
    }

    @Override
    public String toString() {
        return name + elements;
    }

    public enum Mode {
        QUADS;

        public int indexCount(int vertices) {
            return this == QUADS ? vertices / 4 * 6 : vertices;
        }
    }
}
