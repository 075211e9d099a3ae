// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    // Host: the recorded GL state (the GPU is not driven).
    public static boolean blend;
    public static boolean depthTest = true;
    public static boolean cull = true;
    public static String blendFunc = "";
    private static ShaderInstance shader;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFunc = "SRC_ALPHA,ONE_MINUS_SRC_ALPHA,ONE,ZERO";
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        // Runs the supplier at once on any thread; Minecraft's RenderSystem queues the call for
        // the render thread when made from another thread.
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void assertShader() {
        if (shader == null) throw new IllegalStateException("No shader set");
    }
}
