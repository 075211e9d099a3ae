/*
 * Keeps a shared, unsynchronized static list of timed flash effects on the client, ages them once
 * per tick, and draws each one as three nested translucent spheres that grow and fade. trigger
 * adds an entry at age zero. tick advances every age and drops expired entries. render
 * interpolates each flash with the partial tick, places it relative to the camera, and calls
 * drawShell while blending is on and depth test and culling are off.
 */
package com.daltarix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Renders flashes as a brief expanding spherical shockwave centred on a world position.
 *
 * New flashes are added via {@link #trigger}.
 */
@OnlyIn(Dist.CLIENT)
public class FlashVfxRenderer {

    /**
     * Records are immutable, so tick replaces each entry with a copy holding the next age instead
     * of changing it in place.
     */
    record FlashInstance(
            double x, double y, double z,
            float r, float g, float b,
            int age, int maxAge
    ) {}

    /**
     * Entries are only removed in tick; render reads the list but never changes it.
     */
    private static final List<FlashInstance> active = new ArrayList<>();

    /**
     * Triggers a flash at the given world position lasting {@code duration} ticks.
     */
    public static void trigger(double x, double y, double z,
                               float r, float g, float b, int duration) {
        active.add(new FlashInstance(x, y, z, r, g, b, 0, duration));
    }

    public static void tick() {
        // Ages advance before the expiry check, so an entry with maxAge 3 is drawn at ages 0, 1
        // and 2 and is removed when it reaches 3.
        active.replaceAll(f -> new FlashInstance(f.x(), f.y(), f.z(), f.r(), f.g(), f.b(), f.age() + 1, f.maxAge()));
        active.removeIf(f -> f.age() >= f.maxAge());
    }

    public static void render(PoseStack poseStack, float partialTick) {
        // Returning early here also skips the render-state changes and their restore.
        if (active.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth test off, flashes draw over terrain. Depth test, culling and blending are
        // switched back after the loop.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        for (FlashInstance f : active) {
            // Example: age 5, partialTick 0.5, maxAge 20 gives t = 0.275, radius = 12 × (1 −
            // 0.725²) ≈ 5.69 and alpha ≈ 0.725^1.5 × 0.75 ≈ 0.46.
            float t = (f.age() + partialTick) / f.maxAge();
            // ease-out expand: fast initially, slows near the end
            float radius = (float) (12.0 * (1.0 - Math.pow(1.0 - t, 2)));
            // fade out from the start, faster towards the end
            float alpha = (float) (Math.pow(1.0 - t, 1.5) * 0.75);
            // Alpha falls below 0.01 once t passes about 0.944, so the last part of a flash is
            // skipped.
            if (alpha < 0.01F) continue;

            // drawShell adds these camera-relative offsets to each vertex before mat is applied.
            double ox = f.x() - camPos.x();
            double oy = f.y() - camPos.y();
            double oz = f.z() - camPos.z();

            poseStack.pushPose();
            Matrix4f mat = poseStack.last().pose();

            // Draw a sphere shell as a series of quad bands (latitude rings)
            // Outer halo
            drawShell(mat, ox, oy, oz, radius, f.r(), f.g(), f.b(), alpha * 0.25F, 12);
            // Inner bright core
            drawShell(mat, ox, oy, oz, radius * 0.6F, f.r(), f.g(), f.b(), alpha * 0.55F, 12);
            // Core white-hot centre
            drawShell(mat, ox, oy, oz, radius * 0.3F, 1f, 1f, 1f, alpha * 0.85F, 10);

            poseStack.popPose();
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Renders a sphere shell using latitude bands of quads.
     * @param rings number of horizontal bands (lower = cheaper)
     */
    private static void drawShell(Matrix4f mat, double cx, double cy, double cz,
                                   float radius, float r, float g, float b, float a, int rings) {
        // The outer halo uses alpha × 0.25, so it is the first layer to be skipped by this check
        // as a flash fades.
        if (a < 0.01F || radius < 0.01F) return;
        int seg = 16; // longitude segments per ring

        for (int lat = 0; lat < rings; lat++) {
            // phi runs from −π/2 at the bottom pole to +π/2 at the top; with 12 rings, each band
            // covers 15 degrees.
            double phi0 = Math.PI * ((double) lat       / rings - 0.5);
            double phi1 = Math.PI * ((double) (lat + 1) / rings - 0.5);

            float y0 = (float)(cy + Math.sin(phi0) * radius);
            float y1 = (float)(cy + Math.sin(phi1) * radius);
            // cos(phi) is zero at the poles, so the first and last bands collapse into triangles.
            float r0 = (float)(Math.cos(phi0) * radius);
            float r1 = (float)(Math.cos(phi1) * radius);

            // A new buffer is built and drawn for each band, which gives 34 draw calls per flash
            // (12 + 12 + 10).
            BufferBuilder buf = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (int i = 0; i < seg; i++) {
                double a0 = (double) i       / seg * Math.PI * 2;
                double a1 = (double) (i + 1) / seg * Math.PI * 2;
                // Four corners of the quad
                buf.addVertex(mat, (float)(cx + Math.cos(a0) * r0), y0, (float)(cz + Math.sin(a0) * r0))
                        .setColor(r, g, b, a);
                buf.addVertex(mat, (float)(cx + Math.cos(a0) * r1), y1, (float)(cz + Math.sin(a0) * r1))
                        .setColor(r, g, b, a);
                buf.addVertex(mat, (float)(cx + Math.cos(a1) * r1), y1, (float)(cz + Math.sin(a1) * r1))
                        .setColor(r, g, b, a);
                buf.addVertex(mat, (float)(cx + Math.cos(a1) * r0), y0, (float)(cz + Math.sin(a1) * r0))
                        .setColor(r, g, b, a);
            }
            // Draws with the position-colour shader that render set before the loop.
            BufferUploader.drawWithShader(buf.build());
        }
    }
}
