/*
 * Keeps laser beams in a static slot map and draws them all in one pass. setBeam stores a beam
 * under a slot key, tickBeams ages the beams and drops expired ones, and renderBeams draws each
 * stored beam as an 8-sided coloured tube, a thin white core and two crossed glow quads. Beam
 * endpoints are stored in world space and only made camera-relative at draw time.
 * HomelanderLaserState writes its two slots through setBeam each tick and removes them from
 * beamSlots directly when it is switched off.
 */
package com.daltarix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Renders all active laser beams in one pass.
 * Beams are kept in named slots (e.g. hl_left / hl_right) and expire
 * once their tick lifetime runs out.
 *
 * Usage:
 *   LaserBeamRenderer.setBeam("hl_left",  start, end, r, g, b, width, 3);
 *   LaserBeamRenderer.setBeam("hl_right", start, end, r, g, b, width, 3);
 */
@OnlyIn(Dist.CLIENT)
public class LaserBeamRenderer {

    /** Beam endpoints, colour, width and remaining lifetime in ticks. */
    public record BeamData(
        Vec3 start, Vec3 end,
        float r, float g, float b,
        float width, int ticksLeft
    ) {}

    /**
     * Package-private so HomelanderLaserState can remove its slots directly. LinkedHashMap keeps
     * first-insertion order, and put on an existing key keeps that key's place. This matters
     * because beams are blended without a depth test, so later entries are painted over earlier
     * ones.
     */
    static final Map<String, BeamData> beamSlots = new LinkedHashMap<>();

    /** Add or replace a beam identified by a slot key. */
    public static void setBeam(String slot, Vec3 start, Vec3 end,
                               float r, float g, float b, float width, int life) {
        // Replaces the whole record, which restarts the lifetime at life. A caller that re-sets
        // the slot every tick keeps the beam alive indefinitely.
        beamSlots.put(slot, new BeamData(start, end, r, g, b, width, life));
    }

    /**
     * Expired beams are removed before the countdown. A beam set with life 3 goes 3→2→1→0 over
     * three calls, is still drawn while at 0, and is removed on the fourth call unless it is set
     * again first.
     */
    public static void tickBeams() {
        beamSlots.entrySet().removeIf(e -> e.getValue().ticksLeft() <= 0);
        beamSlots.replaceAll((k, b) -> new BeamData(
            b.start(), b.end(), b.r(), b.g(), b.b(), b.width(), b.ticksLeft() - 1));
    }

    /**
     * Every vertex is offset by the camera position, so poseStack must map camera-relative
     * coordinates. The ticksLeft value has no effect on drawing.
     */
    public static void renderBeams(PoseStack poseStack, float partialTick) {
        // Returning here also skips all the render-state changes below.
        if (beamSlots.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();

        // Blending, depth and cull changes stay in effect for every beam and are reset after the
        // loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();   // beams visible through blocks
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tesselator = Tesselator.getInstance();
        // Use camera-relative axes so beam faces the screen.
        Vec3 camRight = new Vec3(camera.getLeftVector().x(),
                                 camera.getLeftVector().y(),
                                 camera.getLeftVector().z()).scale(-1);
        // With camRight, these camera axes are used to build each tube's cross-section and to
        // orient the flat glow quads.
        Vec3 camUp    = new Vec3(camera.getUpVector().x(),
                                 camera.getUpVector().y(),
                                 camera.getUpVector().z());

        for (BeamData beam : beamSlots.values()) {
            Vec3 start = beam.start().subtract(camPos);
            Vec3 end   = beam.end().subtract(camPos);
            // If start and end coincide, Minecraft's normalize yields a zero vector, both axes
            // collapse to zero, and the degeneracy check below skips the beam.
            Vec3 dir   = end.subtract(start).normalize();

            // Cylindrical quad: build two perpendicular axes around the beam direction.
            float hw = (float)(beam.width() * 0.5);
            // A beam running nearly parallel to one camera axis makes that cross product near
            // zero. The longer of the two is chosen so the cross-section stays well defined. For
            // example, a beam along camRight gives perpA ≈ 0, so perpB is used.
            Vec3 perpA = dir.cross(camRight);
            Vec3 perpB = dir.cross(camUp);
            Vec3 axis1 = (perpA.lengthSqr() > perpB.lengthSqr() ? perpA : perpB).normalize().scale(hw);
            // axis2 is perpendicular to both dir and axis1 and has the same length hw. For width
            // 0.04, hw is 0.02, giving a circular cross-section of radius 0.02.
            Vec3 axis2 = dir.cross(axis1.normalize()).normalize().scale(hw);
            // Skip if axes degenerate.
            if (axis1.lengthSqr() < 1e-8 || axis2.lengthSqr() < 1e-8) continue;

            // No transform is applied between push and pop; mat is just the current top matrix.
            poseStack.pushPose();
            Matrix4f mat = poseStack.last().pose();
            float cr = beam.r(), cg = beam.g(), cb = beam.b();

            // Draw the beam as an 8-sided tube.
            int SIDES = 8;
            // Side i spans angles i·45° to (i+1)·45°, and each side is begun and drawn as its own
            // single-quad batch.
            for (int i = 0; i < SIDES; i++) {
                double a0 = (double)i     / SIDES * Math.PI * 2;
                double a1 = (double)(i+1) / SIDES * Math.PI * 2;
                double x0s = start.x + axis1.x * Math.cos(a0) + axis2.x * Math.sin(a0);
                double y0s = start.y + axis1.y * Math.cos(a0) + axis2.y * Math.sin(a0);
                double z0s = start.z + axis1.z * Math.cos(a0) + axis2.z * Math.sin(a0);
                double x1s = start.x + axis1.x * Math.cos(a1) + axis2.x * Math.sin(a1);
                double y1s = start.y + axis1.y * Math.cos(a1) + axis2.y * Math.sin(a1);
                double z1s = start.z + axis1.z * Math.cos(a1) + axis2.z * Math.sin(a1);
                double x0e = end.x + axis1.x*Math.cos(a0) + axis2.x*Math.sin(a0);
                double y0e = end.y + axis1.y*Math.cos(a0) + axis2.y*Math.sin(a0);
                double z0e = end.z + axis1.z*Math.cos(a0) + axis2.z*Math.sin(a0);
                double x1e = end.x + axis1.x*Math.cos(a1) + axis2.x*Math.sin(a1);
                double y1e = end.y + axis1.y*Math.cos(a1) + axis2.y*Math.sin(a1);
                double z1e = end.z + axis1.z*Math.cos(a1) + axis2.z*Math.sin(a1);

                BufferBuilder buf = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                // Vertices go start-a0, end-a0, end-a1, start-a1 to form one rectangle along the
                // beam. Culling is disabled, so winding direction does not matter.
                buf.addVertex(mat, (float)x0s, (float)y0s, (float)z0s).setColor(cr, cg, cb, 0.85f);
                buf.addVertex(mat, (float)x0e, (float)y0e, (float)z0e).setColor(cr, cg, cb, 0.85f);
                buf.addVertex(mat, (float)x1e, (float)y1e, (float)z1e).setColor(cr, cg, cb, 0.85f);
                buf.addVertex(mat, (float)x1s, (float)y1s, (float)z1s).setColor(cr, cg, cb, 0.85f);
                BufferUploader.drawWithShader(buf.build());
            }

            // Core: thin white bright strip in centre.
            float coreScale = 0.35f;
            // The core radius is 0.35 of the outer radius, so 0.007 for width 0.04. It is drawn
            // after the tube, so the opaque white lands on top.
            Vec3 cAxis1 = axis1.scale(coreScale);
            Vec3 cAxis2 = axis2.scale(coreScale);
            for (int i = 0; i < SIDES; i++) {
                double a0 = (double)i     / SIDES * Math.PI * 2;
                double a1 = (double)(i+1) / SIDES * Math.PI * 2;
                double x0s = start.x + cAxis1.x*Math.cos(a0) + cAxis2.x*Math.sin(a0);
                double y0s = start.y + cAxis1.y*Math.cos(a0) + cAxis2.y*Math.sin(a0);
                double z0s = start.z + cAxis1.z*Math.cos(a0) + cAxis2.z*Math.sin(a0);
                double x1s = start.x + cAxis1.x*Math.cos(a1) + cAxis2.x*Math.sin(a1);
                double y1s = start.y + cAxis1.y*Math.cos(a1) + cAxis2.y*Math.sin(a1);
                double z1s = start.z + cAxis1.z*Math.cos(a1) + cAxis2.z*Math.sin(a1);
                double x0e = end.x + cAxis1.x*Math.cos(a0) + cAxis2.x*Math.sin(a0);
                double y0e = end.y + cAxis1.y*Math.cos(a0) + cAxis2.y*Math.sin(a0);
                double z0e = end.z + cAxis1.z*Math.cos(a0) + cAxis2.z*Math.sin(a0);
                double x1e = end.x + cAxis1.x*Math.cos(a1) + cAxis2.x*Math.sin(a1);
                double y1e = end.y + cAxis1.y*Math.cos(a1) + cAxis2.y*Math.sin(a1);
                double z1e = end.z + cAxis1.z*Math.cos(a1) + cAxis2.z*Math.sin(a1);
                BufferBuilder buf = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                buf.addVertex(mat,(float)x0s,(float)y0s,(float)z0s).setColor(1f,1f,1f,1f);
                buf.addVertex(mat,(float)x0e,(float)y0e,(float)z0e).setColor(1f,1f,1f,1f);
                buf.addVertex(mat,(float)x1e,(float)y1e,(float)z1e).setColor(1f,1f,1f,1f);
                buf.addVertex(mat,(float)x1s,(float)y1s,(float)z1s).setColor(1f,1f,1f,1f);
                BufferUploader.drawWithShader(buf.build());
            }

            // Outer glow: wider, very low-alpha copy.
            double gw = hw * 4.0;
            // The glow uses four times the half-width: width 0.04 gives gw 0.08, or 0.16 across.
            // Two quads, one spread along camRight and one along camUp, share a single batch of 8
            // vertices at alpha 0.08.
            Vec3 glowRight = camRight.scale(gw);
            Vec3 glowUp= camUp.scale(gw);
            BufferBuilder gbuf = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            gbuf.addVertex(mat,(float)(start.x-glowRight.x),(float)(start.y-glowRight.y),(float)(start.z-glowRight.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(end.x  -glowRight.x),(float)(end.y  -glowRight.y),(float)(end.z  -glowRight.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(end.x  +glowRight.x),(float)(end.y  +glowRight.y),(float)(end.z  +glowRight.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(start.x+glowRight.x),(float)(start.y+glowRight.y),(float)(start.z+glowRight.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(start.x-glowUp.x),(float)(start.y-glowUp.y),(float)(start.z-glowUp.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(end.x  -glowUp.x),(float)(end.y  -glowUp.y),(float)(end.z  -glowUp.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(end.x  +glowUp.x),(float)(end.y  +glowUp.y),(float)(end.z  +glowUp.z)).setColor(cr,cg,cb,0.08f);
            gbuf.addVertex(mat,(float)(start.x+glowUp.x),(float)(start.y+glowUp.y),(float)(start.z+glowUp.z)).setColor(cr,cg,cb,0.08f);
            BufferUploader.drawWithShader(gbuf.build());

            poseStack.popPose();
        }

        // These calls set fixed values; they do not restore whatever state was active before
        // renderBeams ran.
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Clear all beams. */
    public static void clear() { beamSlots.clear(); }
}
