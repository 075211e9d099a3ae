/*
 * Fades out a client-only beam stored under the key "sb_beam". setActive starts a 20-tick
 * countdown. Each tick call redraws the beam from the local player's chest along the look
 * direction, narrowing it until the countdown ends and the beam is removed.
 */
package com.daltarix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BeamFollowState {

    private static boolean active = false;
    private static int ticksRemaining = 0;

    public static void setActive(boolean val) {
        active = val;
        ticksRemaining = val ? 20 : 0;
        if (!val) {
            LaserBeamRenderer.beamSlots.remove("sb_beam");
        }
    }

    public static void tick() {
        if (!active) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) { active = false; return; }

        ticksRemaining--;
        if (ticksRemaining <= 0) {
            active = false;
            LaserBeamRenderer.beamSlots.remove("sb_beam");
            return;
        }

        var chest = new Vec3(mc.player.getX(), mc.player.getY() + mc.player.getBbHeight() * 0.6, mc.player.getZ());
        var look = mc.player.getLookAngle();
        var end = chest.add(look.scale(60.0));

        // alpha falls from 19/20 to 1/20, so width = 1.8*(0.4+0.6*alpha) goes from about 1.75 at
        // the start to about 0.77 at the end.
        float alpha = ticksRemaining / 20.0f;
        float width = 1.8f * (0.4f + alpha * 0.6f);

        LaserBeamRenderer.setBeam("sb_beam", chest, end, 1.0f, 0.8f, 0.0f, Math.max(width, 0.3f), 2);
    }

    public static boolean isActive() { return active; }
}
