/*
 * Runs short timed explosion effects on the client. spawn adds an explosion at a world position,
 * tick advances every explosion's age by one and drops finished ones, and render turns each
 * explosion's age into a 0..1 progress value t. That value selects and scales overlapping phases:
 * a fireball, an expanding dome with a ground shockwave ring, and a rising stalk with a mushroom
 * cap. All shapes are built as position-colour quads relative to the camera, with blending on and
 * depth testing and culling off.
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
 * Client-side nuclear explosion VFX.
 * Draws fireball, dome, shockwave ring and mushroom cloud from QUADS-based shapes.
 */
@OnlyIn(Dist.CLIENT)
public class NuclearExplosionVfx {

    /**
     * The record is immutable, so tick rebuilds each entry to advance its age.
     */
    record Explosion(double x, double y, double z, int age, int maxAge) {}

    /**
     * Duplicate spawns at the same spot are kept and each is drawn separately.
     */
    private static final List<Explosion> active = new ArrayList<>();
    private static final int DURATION = 40; // ticks

    public static void spawn(double x, double y, double z) {
        active.add(new Explosion(x, y, z, 0, DURATION));
    }

    public static void tick() {
        // Aging happens before removal: an explosion spawned at age 0 reaches 40 on the fortieth
        // tick and is dropped then, so it is rendered with ages 0 to 39.
        active.replaceAll(e -> new Explosion(e.x(), e.y(), e.z(), e.age() + 1, e.maxAge()));
        active.removeIf(e -> e.age() >= e.maxAge());
    }

    public static void render(PoseStack poseStack, float partialTick) {
        if (active.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 camPos = cam.getPosition();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        for (Explosion exp : active) {
            // Adding partialTick smooths progress between ticks. For example, age 10 with
            // partialTick 0.5 gives t = 10.5/40 = 0.2625.
            float t = (exp.age() + partialTick) / exp.maxAge(); // 0..1
            renderExplosion(poseStack, camPos, exp, t);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void renderExplosion(PoseStack ps, Vec3 camPos, Explosion exp, float t) {
        // Camera-relative centre, matching a pose stack positioned at the camera.
        double ox = exp.x() - camPos.x();
        double oy = exp.y() - camPos.y();
        double oz = exp.z() - camPos.z();

        ps.pushPose();
        Matrix4f mat = ps.last().pose();

        // --- Fireball (expands and fades) ---
        if (t < 0.3f) {
            // pt runs 0..1 across the first 30% of the effect. At t 0.15, pt is 0.5, giving radius
            // 4.5 and alpha 0.85; the radius grows from 0.5 to 8.5 overall.
            float pt = t / 0.3f;
            float r  = 0.5f + pt * 8.0f;
            float alp = 1f - pt * 0.3f;
            drawSphere(mat, ox, oy, oz, r, 1.0f, 1.0f, 0.8f, alp, 16);
            // Bright core.
            drawSphere(mat, ox, oy, oz, r * 0.4f, 1.0f, 1.0f, 1.0f, alp, 12);
        }

        // --- Orange/red dome (expands outward) ---
        if (t > 0.1f && t < 0.7f) {
            // The dome phase spans t 0.1 to 0.7. Its radius grows 2→12 while alpha falls from 0.75
            // to 0 and green shifts 0.35→0.45.
            float pt  = (t - 0.1f) / 0.6f;
            float r   = 2f + pt * 10f;
            float alp = (1f - pt) * 0.75f;
            drawSphere(mat, ox, oy, oz, r, 1f, 0.35f + pt*0.1f, 0f, alp, 20);
            // Outer fainter shell.
            drawSphere(mat, ox, oy, oz, r * 1.15f, 0.9f, 0.1f, 0f, alp * 0.5f, 16);

            // --- Shockwave ring (expanding ring at ground level) ---
            float swR = 1f + pt * 20f;
            float swA = (1f - pt) * 0.5f;
            // The ring lies flat at the explosion's own height. Its radius grows 1→21 and its
            // thickness 0.8→1.3, and it uses 48 segments.
            drawThickRingFlat(mat, ox, exp.y() - camPos.y(), oz, swR, 0.8f + pt*0.5f, 1f, 0.6f, 0.1f, swA, 48);
        }

        // --- Mushroom stalk (cylinder rising from ground) ---
        if (t > 0.4f) {
            // The stalk phase spans t 0.4 to 1. At t 0.7, pt is 0.5, giving stalk height 7.5,
            // radius 1.25 and alpha 0.5 before the 0.6 factor.
            float pt  = (t - 0.4f) / 0.6f;
            float alp = 1f - pt;
            double stalkH = pt * 15.0f;
            double stalkBase = exp.y() - camPos.y();
            double stalkTop  = stalkBase + stalkH;
            float stalkR = 1.5f - pt * 0.5f;
            drawCylinder(mat, ox, stalkBase, oz, ox, stalkTop, oz, stalkR, 0.85f, 0.35f, 0f, alp * 0.6f, 20);
            // Mushroom cap.
            float capR = 3f + pt * 6f;
            // The cap is centred on the stalk top, so it rises with the stalk, and its radius
            // grows from 3 to 9.
            drawSphere(mat, ox, stalkTop, oz, capR, 0.7f, 0.2f, 0f, alp * 0.5f, 16);
            drawSphere(mat, ox, stalkTop, oz, capR * 0.7f, 1f, 0.5f, 0f, alp * 0.4f, 12);
        }

        ps.popPose();
    }

    // Draws a sphere approximated by latitude bands using QUADS.
    private static void drawSphere(Matrix4f mat, double cx, double cy, double cz, float radius,
                                   float r, float g, float b, float a, int rings) {
        // Shapes that are almost transparent or tiny are skipped entirely.
        if (a < 0.01f || radius < 0.01f) return;
        // Each band uses at least 8 segments around, whatever rings is.
        int seg = Math.max(8, rings);

        for (int lat = 0; lat <= rings; lat++) {
            // Latitude angles start at -π/2 (bottom); each band joins the circle at phi0 with the
            // circle at phi1 and is drawn as its own batch.
            float phi0 = (float) (Math.PI * ((double) lat       / rings - 0.5));
            float phi1 = (float) (Math.PI * ((double)(lat + 1)  / rings - 0.5));
            float y0   = (float)(cy + Math.sin(phi0) * radius);
            float y1   = (float)(cy + Math.sin(phi1) * radius);
            float r0   = (float)(Math.cos(phi0) * radius);
            float r1   = (float)(Math.cos(phi1) * radius);

            // Skips a band only when both of its circles have almost no radius.
            if (r0 < 0.001f && r1 < 0.001f) continue;

            BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.POSITION_COLOR);
            for (int i = 0; i < seg; i++) {
                double a0 = (double) i     / seg * Math.PI * 2;
                double a1 = (double)(i+1)  / seg * Math.PI * 2;
                buf.addVertex(mat,(float)(cx+Math.cos(a0)*r0), y0, (float)(cz+Math.sin(a0)*r0)).setColor(r,g,b,a);
                buf.addVertex(mat,(float)(cx+Math.cos(a0)*r1), y1, (float)(cz+Math.sin(a0)*r1)).setColor(r,g,b,a);
                buf.addVertex(mat,(float)(cx+Math.cos(a1)*r1), y1, (float)(cz+Math.sin(a1)*r1)).setColor(r,g,b,a);
                buf.addVertex(mat,(float)(cx+Math.cos(a1)*r0), y0, (float)(cz+Math.sin(a1)*r0)).setColor(r,g,b,a);
            }
            BufferUploader.drawWithShader(buf.build());
        }
    }

    private static void drawThickRingFlat(Matrix4f mat, double cx, double cy, double cz,
                                          float radius, float thickness,
                                          float r, float g, float b, float a, int seg) {
        if (a < 0.01f) return;
        // The band is centred on radius. For example, radius 11 with thickness 1.05 spans 10.475
        // to 11.525, and the inner edge uses 0.4 of the alpha for a soft inside edge.
        float inner = radius - thickness * 0.5f;
        float outer = radius + thickness * 0.5f;
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < seg; i++) {
            double a0 = (double) i     / seg * Math.PI * 2;
            double a1 = (double)(i+1)  / seg * Math.PI * 2;
            buf.addVertex(mat,(float)(cx+Math.cos(a0)*inner),(float)cy,(float)(cz+Math.sin(a0)*inner)).setColor(r,g,b,a*0.4f);
            buf.addVertex(mat,(float)(cx+Math.cos(a0)*outer),(float)cy,(float)(cz+Math.sin(a0)*outer)).setColor(r,g,b,a);
            buf.addVertex(mat,(float)(cx+Math.cos(a1)*outer),(float)cy,(float)(cz+Math.sin(a1)*outer)).setColor(r,g,b,a);
            buf.addVertex(mat,(float)(cx+Math.cos(a1)*inner),(float)cy,(float)(cz+Math.sin(a1)*inner)).setColor(r,g,b,a*0.4f);
        }
        BufferUploader.drawWithShader(buf.build());
    }

    private static void drawCylinder(Matrix4f mat, double x0, double y0, double z0,
                                     double x1, double y1, double z1,
                                     float radius, float r, float g, float b, float a, int seg) {
        if (a < 0.01f) return;
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR);
        for (int i = 0; i < seg; i++) {
            double ang0 = (double) i     / seg * Math.PI * 2;
            double ang1 = (double)(i+1)  / seg * Math.PI * 2;
            // Offsets lie only in the x-z plane, so the cross-section is horizontal whatever the
            // endpoints are. The top edge uses 0.6 of the alpha, and no end caps are drawn.
            float dx0=(float)(Math.cos(ang0)*radius), dz0=(float)(Math.sin(ang0)*radius);
            float dx1=(float)(Math.cos(ang1)*radius), dz1=(float)(Math.sin(ang1)*radius);
            buf.addVertex(mat,(float)x0+dx0,(float)y0,(float)z0+dz0).setColor(r,g,b,a);
            buf.addVertex(mat,(float)x1+dx0,(float)y1,(float)z1+dz0).setColor(r,g,b,a*0.6f);
            buf.addVertex(mat,(float)x1+dx1,(float)y1,(float)z1+dz1).setColor(r,g,b,a*0.6f);
            buf.addVertex(mat,(float)x0+dx1,(float)y0,(float)z0+dz1).setColor(r,g,b,a);
        }
        BufferUploader.drawWithShader(buf.build());
    }
}
