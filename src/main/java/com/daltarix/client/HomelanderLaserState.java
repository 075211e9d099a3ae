package com.daltarix.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * Holds Homelander's client-side laser eye state and fires rays each tick.
 */
@OnlyIn(Dist.CLIENT)
public class HomelanderLaserState {
    private static boolean active = false;

    public static void setActive(boolean val) {
        active = val;
        if (!val) {
            // Turning the laser off drops both beam slots at once, so the beams vanish on the spot
            // instead of lasting out their 3-tick lifetime.
            LaserBeamRenderer.beamSlots.remove("hl_left");
            LaserBeamRenderer.beamSlots.remove("hl_right");
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void tick() {
        if (!active) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Use the renderer camera.
        Camera cam = mc.gameRenderer.getMainCamera();
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();

        Vec3 eyeWorld;
        Vec3 look;
        Vec3 right;

        if (firstPerson) {
            // First-person: camera sits at eye position, nothing to offset.
            eyeWorld = cam.getPosition();
            Vector3f lv = cam.getLookVector();
            look = new Vec3(lv.x(), lv.y(), lv.z());
            // Negate the camera's left vector for screen-right.
            Vector3f left = cam.getLeftVector();
            right = new Vec3(-left.x(), -left.y(), -left.z());
        } else {
            // Third-person: beams originate from the player's head, not the shifted camera.
            eyeWorld = mc.player.getEyePosition();
            look = mc.player.getLookAngle();
            right = look.cross(new Vec3(0, 1, 0));
        }

        // Looking straight up or down makes look × up zero, so fall back to world +X rather than
        // normalizing a zero vector.
        if (right.lengthSqr() < 1e-6) right = new Vec3(1, 0, 0);
        // Each beam starts 0.12 blocks to one side of the eye, so the two beams are 0.24 apart.
        right = right.normalize().scale(0.12); // eye separation

        // Drop beams slightly below eye plane.
        Vec3 drop = new Vec3(0, -0.04, 0);
        Vec3 leftEye  = eyeWorld.subtract(right).add(drop);
        Vec3 rightEye = eyeWorld.add(right).add(drop);

        // Raycast for beam endpoints (world-space both ways).
        Vec3 endL = raycastWorld(leftEye,  look);
        Vec3 endR = raycastWorld(rightEye, look);

        // A lifetime of 3 ticks is refreshed on every tick while active, so the beams expire only
        // after tick() stops calling setBeam.
        LaserBeamRenderer.setBeam("hl_left",  leftEye,  endL, 1.0f, 0.15f, 0.0f, 0.04f, 3);
        LaserBeamRenderer.setBeam("hl_right", rightEye, endR, 1.0f, 0.15f, 0.0f, 0.04f, 3);
    }

    private static Vec3 raycastWorld(Vec3 origin, Vec3 look) {
        Minecraft mc = Minecraft.getInstance();
        // The beam reaches at most 60 blocks. A miss ends it at full length, and fluids are
        // ignored so beams pass through water.
        Vec3 end = origin.add(look.scale(60));
        if (mc.level == null) return end;
        BlockHitResult hit = mc.level.clip(new ClipContext(
            origin, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        return hit.getType() != HitResult.Type.MISS ? hit.getLocation() : end;
    }
}
