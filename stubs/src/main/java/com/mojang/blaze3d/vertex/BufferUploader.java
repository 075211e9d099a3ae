// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    /** Host: every draw since the frame began (GameRenderer.render clears it at the start of a frame). */
    public static final List<Draw> DRAWS = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        RenderSystem.assertShader();
        DRAWS.add(new Draw(mesh, RenderSystem.getShader(), RenderSystem.blend, RenderSystem.depthTest, RenderSystem.cull));
        mesh.close();
    }

    public record Draw(MeshData mesh, ShaderInstance shader, boolean blend, boolean depthTest, boolean cull) {
    }
}
