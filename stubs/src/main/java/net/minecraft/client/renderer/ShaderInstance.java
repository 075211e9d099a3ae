// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

/** No GPU program: the shader's name and vertex format, which draws record. */
public class ShaderInstance {
    private final String name;
    private final VertexFormat vertexFormat;

    public ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        this.vertexFormat = vertexFormat;
    }

    @Override
    public String toString() {
        return name;
    }
}
