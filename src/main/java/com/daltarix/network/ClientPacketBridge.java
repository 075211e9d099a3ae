/*
 * Each public method checks the physical distribution, resolves a named client class and static
 * method, and invokes it with its own arguments unchanged. This lets common code drive screens,
 * renderers and sounds without linking to client classes. Any failure is swallowed, whether it is
 * a missing class, a signature mismatch, or an exception thrown inside the target. Calls therefore
 * return nothing and report nothing. No state is shared, and every call repeats its lookups.
 */
package com.daltarix.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Client-side call bridge. Invokes client-only screen/renderer classes by
 * reflection, looking them up by name, and does nothing outside the client.
 */
public final class ClientPacketBridge {

    private ClientPacketBridge() {}

    /**
     * This tests the physical distribution, not the logical side, so it stays true for an
     * integrated server inside the client and the bridged calls still run there.
     */
    private static boolean client() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    public static void openBook() {
        if (!client()) return;
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            Class<?> bookScreen = Class.forName("com.daltarix.client.screen.BookGuiScreen");
            Object screen = bookScreen.getConstructor().newInstance();
            // getMethod matches declared parameter types exactly, so setScreen is looked up with
            // the Screen class rather than the runtime BookGuiScreen class.
            Class<?> screenClass = Class.forName("net.minecraft.client.gui.screens.Screen");
            mcClass.getMethod("setScreen", screenClass).invoke(mc, screen);
        } catch (Throwable e) { /* client-only class or reflection unavailable — skip */ }
    }

    public static void setBeamFollow(boolean active) {
        if (!client()) return;
        try {
            // getMethod needs the primitive boolean.class here; looking it up with Boolean.class
            // would not match and the call would silently do nothing.
            Class.forName("com.daltarix.client.BeamFollowState")
                    .getMethod("setActive", boolean.class)
                    .invoke(null, active);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void setCharge(float chargePct) {
        if (!client()) return;
        try {
            // chargePct is passed through unchanged; this method applies no range check or
            // clamping.
            Class.forName("com.daltarix.client.ChargeGlowRenderer")
                    .getMethod("setCharge", float.class)
                    .invoke(null, chargePct);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void spawnExplosionVfx(double x, double y, double z) {
        if (!client()) return;
        try {
            Class.forName("com.daltarix.client.NuclearExplosionVfx")
                    .getMethod("spawn", double.class, double.class, double.class)
                    .invoke(null, x, y, z);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void triggerFlash(double x, double y, double z,
                                     float r, float g, float b, int durationTicks) {
        if (!client()) return;
        try {
            // The seven parameter types must match trigger's declaration in this exact order, and
            // invoke unboxes the boxed arguments back to primitives.
            Class.forName("com.daltarix.client.FlashVfxRenderer")
                    .getMethod("trigger",
                            double.class, double.class, double.class,
                            float.class, float.class, float.class, int.class)
                    .invoke(null, x, y, z, r, g, b, durationTicks);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void setLaserActive(boolean active) {
        if (!client()) return;
        try {
            Class.forName("com.daltarix.client.HomelanderLaserState")
                    .getMethod("setActive", boolean.class)
                    .invoke(null, active);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void setLaserBeam(String slot,
                                     double sx, double sy, double sz,
                                     double ex, double ey, double ez,
                                     float r, float g, float b, float width) {
        if (!client()) return;
        try {
            Class<?> laserRenderer = Class.forName("com.daltarix.client.LaserBeamRenderer");
            Class<?> vec3 = Class.forName("net.minecraft.world.phys.Vec3");
            // One constructor lookup serves both endpoints, so the start and end triples each
            // become a Vec3 instance.
            java.lang.reflect.Constructor<?> vec3Ctor = vec3.getDeclaredConstructor(double.class, double.class, double.class);
            Object start = vec3Ctor.newInstance(sx, sy, sz);
            Object end = vec3Ctor.newInstance(ex, ey, ez);
            // Beyond slot, both points, colour and width, setBeam receives a fixed trailing int
            // argument, so the lookup must list eight parameter types.
            laserRenderer.getMethod("setBeam",
                    String.class, vec3, vec3, float.class, float.class, float.class, float.class, int.class
                ).invoke(null, slot, start, end, r, g, b, width, 3);
        } catch (Throwable ignored) {}
    }

    public static void setSupeFlight(boolean active) {
        if (!client()) return;
        try {
            // The server's flight state goes to ClientEventHandler's setSupeFlightFromServer; a
            // missing method just leaves client flight untouched.
            Class.forName("com.daltarix.client.ClientEventHandler")
                    .getMethod("setSupeFlightFromServer", boolean.class)
                    .invoke(null, active);
        } catch (Throwable e) { /* ignore */ }
    }

    public static void setGrabState(int holderId, int targetId, boolean active) {
        if (!client()) return;
        try {
            // The holder and target are passed as int ids, not entity objects, together with the
            // on/off flag.
            Class.forName("com.daltarix.client.GrabRenderState")
                    .getMethod("setGrabState", int.class, int.class, boolean.class)
                    .invoke(null, holderId, targetId, active);
        } catch (Throwable e) { /* ignore */ }
    }

    /** Play a variable-range daltarix sound, by its path, at the local player. */
    public static void playClientSound(String soundId, float volume, float pitch) {
        if (!client()) return;
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            // The public player field is read directly, and when there is no local player the
            // method returns without playing anything.
            Object player = mcClass.getField("player").get(mc);
            if (player == null) return;
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("daltarix", soundId);
            // The id is built in the daltarix namespace, so a soundId of "beam" becomes
            // daltarix:beam. A variable-range event is then created for it on the spot.
            SoundEvent event = SoundEvent.createVariableRangeEvent(loc);
            // playSound is resolved on the player's runtime class and must accept a SoundEvent
            // followed by two floats.
            player.getClass().getMethod("playSound", SoundEvent.class, float.class, float.class)
                  .invoke(player, event, volume, pitch);
        } catch (Throwable ignored) {}
    }

    /** Stop a daltarix sound by its ResourceLocation path on the PLAYERS source. */
    public static void stopClientSound(String soundId) {
        if (!client()) return;
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            Object soundManager = mcClass.getMethod("getSoundManager").invoke(mc);
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("daltarix", soundId);
            Class<?> soundSourceClass = Class.forName("net.minecraft.sounds.SoundSource");
            // The PLAYERS constant is resolved by name through Enum.valueOf, so only this sound id
            // on that source is stopped.
            Object playersSource = Enum.valueOf(soundSourceClass.asSubclass(Enum.class), "PLAYERS");
            soundManager.getClass().getMethod("stop", ResourceLocation.class, soundSourceClass)
                    .invoke(soundManager, loc, playersSource);
        } catch (Throwable ignored) {}
    }
}
