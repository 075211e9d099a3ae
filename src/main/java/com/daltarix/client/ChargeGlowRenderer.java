/*
 * Draws an orange-to-white glow around the local player that grows with a charge fraction, on the
 * client only. setCharge clamps the fraction and switches the effect on or off. tick advances a
 * shared pulse phase, and render reads both values each frame. render builds camera-relative quad
 * rings: three expanding rings, each drawn flat and tilted, six rings stacked up the body, and a
 * white core above 75% charge.
 */
package com.daltarix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class ChargeGlowRenderer {

    /**
     * Clamped to 0–1 by setCharge; render does nothing at 0.
     */
    private static float chargePct = 0f;
    private static boolean active = false;
    /**
     * Radians, kept in [0, 2π) by the modulo in tick.
     */
    private static float pulsePhase = 0f;

    public static void setCharge(float pct) {
        // For example, 1.3 becomes 1.0, and -0.2 becomes 0, which turns the effect off and resets
        // the phase.
        chargePct = Math.max(0f, Math.min(1f, pct));
        active = chargePct > 0f;
        if (!active) pulsePhase = 0f;
    }

    public static void tick() {
        if (active) {
            // At 0.12 rad per call, one full pulse takes about 52 ticks.
            pulsePhase = (pulsePhase + 0.12f) % (float)(Math.PI * 2);
        }
    }

    public static void render(PoseStack poseStack, float partialTick) {
        if (!active || chargePct <= 0f) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();

        // Offsets from the camera place the centre at the player's mid-height in view space; py is
        // the bounding-box middle.
        double px = mc.player.getX() - camPos.x;
        double py = mc.player.getY() + mc.player.getBbHeight() * 0.5 - camPos.y;
        double pz = mc.player.getZ() - camPos.z;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test off lets the glow show through the player and terrain; cull off keeps the
        // back faces of the quads visible.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // Pulse anim
        float pulse = (float)(Math.sin(pulsePhase) * 0.5 + 0.5);
        // Runs 2.5 times faster than pulse and drives only the core flicker.
        float fastPulse = (float)(Math.sin(pulsePhase * 2.5) * 0.5 + 0.5);

        // Color progression: orange → white-hot
        float cr = 1.0f;
        // Green rises from 0.45 to 1.0 with charge.
        float cg = 0.45f + chargePct * 0.55f;
        // Blue stays 0 until 0.7, then climbs to 0.6; at 0.85 it is 0.15/0.3*0.6 = 0.3.
        float cb = chargePct > 0.7f ? ((chargePct - 0.7f) / 0.3f) * 0.6f : 0f;

        poseStack.pushPose();
        Matrix4f mat = poseStack.last().pose();

        // Energy rings expanding outward from the body
        float maxRadius = 1.0f + chargePct * 1.4f;

        for (int ring = 0; ring < 3; ring++) {
            // Phases 2π/3 apart stagger the rings. Each ring grows from radius 0.5 to
            // 0.5+maxRadius while its alpha fades to 0; at full charge and t=0.5 this gives r=1.7
            // and a=0.45.
            float ringPhase = (pulsePhase + ring * (float)(Math.PI * 2 / 3)) % (float)(Math.PI * 2); // 120 degrees apart
            float t = ringPhase / (float)(Math.PI * 2);
            float r = 0.5f + t * maxRadius;
            float a = (1.0f - t) * (0.55f + chargePct * 0.35f);
            float thickness = 0.06f + chargePct * 0.08f;

            // A tilt of 0 gives a horizontal ring; 0.5 halves its depth and lifts one side.
            drawThickRing(mat, px, py, pz, r, thickness, cr, cg, cb, a, 32, 0f);
            // Tilted second ring for depth
            drawThickRing(mat, px, py, pz, r, thickness * 0.7f, cr, cg, cb, a * 0.6f, 32, 0.5f);
        }

        // Rings stacked along the body height
        int bodyRings = 6;
        for (int i = 0; i < bodyRings; i++) {
            // Dividing by bodyRings-1 puts the first ring at the feet (t=0) and the last at the
            // head (t=1).
            float t = (float)i / (bodyRings - 1);
            float ringY = (float)(py - mc.player.getBbHeight() * 0.5 + mc.player.getBbHeight() * t);
            // A sine profile narrows the ends, and the 0.1 floor keeps them visible. Near the
            // head, sin(π+0.15) is negative, so the radius there is clamped to the floor.
            float ringR = (0.55f + pulse * 0.1f) * (float)Math.max(Math.sin(Math.PI * t + 0.15), 0.1);
            // Alpha peaks at mid-body, where sin(πt)=1.
            float ringA = (0.12f + chargePct * 0.2f) * (0.5f + 0.5f * (float)Math.sin(Math.PI * t));
            float thick = 0.04f + chargePct * 0.05f;
            drawThickRing(mat, px, ringY, pz, ringR, thick, cr, cg, cb, ringA, 20, 0f);
        }

        // Bright core — only at high charge
        if (chargePct > 0.75f) {
            // Ramps from 0 at 75% charge to 0.6×fastPulse at full charge.
            float coreA = (chargePct - 0.75f) / 0.25f * fastPulse * 0.6f;
            drawThickRing(mat, px, py, pz, 0.45f + fastPulse * 0.15f, 0.12f, 1.0f, 1.0f, 1.0f, coreA, 24, 0f);
        }

        poseStack.popPose();

        // Turns back on the depth test, culling and blending switched at the start of render.
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void drawThickRing(Matrix4f mat, double cx, double cy, double cz,
                                       float radius, float thickness,
                                       float r, float g, float b, float a,
                                       int segments, float tilt) {
        // Skips rings that would be nearly invisible or have no size.
        if (a <= 0.005f || radius <= 0) return;

        // The band is centred on radius, for example radius 1.0 with thickness 0.1 spans 0.95 to
        // 1.05.
        float inner = radius - thickness * 0.5f;
        float outer = radius + thickness * 0.5f;

        // Each ring uses its own buffer and draw call.
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < segments; i++) {
            double a0 = (double) i / segments * Math.PI * 2;
            double a1 = (double)(i + 1) / segments * Math.PI * 2;

            // Inner and outer edge points at both segment angles
            double x0i = cx + Math.cos(a0) * inner;
            // Tilt moves the sine part from z into y, turning the ring about the x axis: 0 is flat
            // and 1 stands upright.
            double z0i = cz + Math.sin(a0) * inner * (1 - tilt);
            double y0i = cy + Math.sin(a0) * inner * tilt;
            double x0o = cx + Math.cos(a0) * outer;
            double z0o = cz + Math.sin(a0) * outer * (1 - tilt);
            double y0o = cy + Math.sin(a0) * outer * tilt;

            double x1i = cx + Math.cos(a1) * inner;
            double z1i = cz + Math.sin(a1) * inner * (1 - tilt);
            double y1i = cy + Math.sin(a1) * inner * tilt;
            double x1o = cx + Math.cos(a1) * outer;
            double z1o = cz + Math.sin(a1) * outer * (1 - tilt);
            double y1o = cy + Math.sin(a1) * outer * tilt;

            // Inner edge vertices get 60% of the outer alpha, so each band brightens outward.
            buf.addVertex(mat, (float)x0i, (float)y0i, (float)z0i).setColor(r, g, b, a * 0.6f);
            buf.addVertex(mat, (float)x1i, (float)y1i, (float)z1i).setColor(r, g, b, a * 0.6f);
            buf.addVertex(mat, (float)x1o, (float)y1o, (float)z1o).setColor(r, g, b, a);
            buf.addVertex(mat, (float)x0o, (float)y0o, (float)z0o).setColor(r, g, b, a);
        }

        // Builds the mesh and draws it with the position-colour shader set in render.
        BufferUploader.drawWithShader(buf.build());
    }
}
