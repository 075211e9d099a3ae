/*
 * Runs the local side of the mod on each client tick and render frame: it advances visual effects,
 * sends ability and flight key changes to the server, and steers the player while flying. Flight
 * state is held in flyToggle, which only setSupeFlightFromServer sets to true. The client clears
 * it itself when turning flight off.
 */
package com.daltarix.client;

import com.daltarix.network.AbilityKeyPacket;
import com.daltarix.network.FlyControlPacket;
import com.daltarix.network.FlyKeyPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side event handler for keyboard input and rendering.
 */
@EventBusSubscriber(modid = "daltarix", value = Dist.CLIENT)
public class ClientEventHandler {

    private static boolean wasAbilityHeld = false;
    private static boolean wasFlyHeld = false;
    /**
     * Local flight on/off, copied from the server; flight steering and camera shake both read it.
     */
    private static boolean flyToggle = false;
    /**
     * The four lastFly flags hold the controls most recently sent in a FlyControlPacket.
     */
    private static boolean lastFlyUp = false;
    private static boolean lastFlyDown = false;
    private static boolean lastFlyBoost = false;
    private static boolean lastFlyBrake = false;
    /**
     * Acceleration ramp from 0 to 80; it scales the target speed and resets whenever flight ends.
     */
    private static int clientFlightRamp = 0;

    public static boolean isLocalSupeFlightActive() {
        Minecraft mc = Minecraft.getInstance();
        return flyToggle && mc.player != null;
    }

    /**
     * Turning flight off also resets the ramp and the sent-control flags and ends gliding, so
     * turning it on again starts slow.
     */
    public static void setSupeFlightFromServer(boolean active) {
        flyToggle = active;
        if (!active) {
            clientFlightRamp = 0;
            lastFlyUp = lastFlyDown = lastFlyBoost = lastFlyBrake = false;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.isFallFlying()) mc.player.stopFallFlying();
        }
    }

    private static boolean canLocalSupeFly() {
        Minecraft mc = Minecraft.getInstance();
        // Only a local player is required; the server decides whether flight is granted.
        return mc.player != null;
    }

    /**
     * Handle key presses on the mod bus for key registration.
     */
    @EventBusSubscriber(modid = "daltarix", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(KeyBindings.USE_ABILITY);
            event.register(KeyBindings.SUPE_FLY);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs once per frame at this stage, so HomelanderLaserState.tick is driven per frame
        // here. The other effects tick in onClientTick and only draw here.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            HomelanderLaserState.tick();
            LaserBeamRenderer.renderBeams(event.getPoseStack(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
            ChargeGlowRenderer.render(event.getPoseStack(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
            NuclearExplosionVfx.render(event.getPoseStack(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
            FlashVfxRenderer.render(event.getPoseStack(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        GrabRenderState.renderGrabbed(event);
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        GrabRenderState.restoreGrabbed(event);
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        GrabRenderState.applyHolderGrabAnimation(event);
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        GrabRenderState.restoreHolderGrabAnimation(event);
    }


    @SubscribeEvent
    public static void onCameraShake(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Shake only while flying with boost held and moving at least 0.75 blocks per tick.
        if (!flyToggle || !lastFlyBoost) return;
        double speed = mc.player.getDeltaMovement().length();
        if (speed < 0.75) return;
        double t = mc.player.tickCount + event.getPartialTick();
        // Amplitude grows with speed: at speed 1 it is 0.08 + 0.055 = 0.135, and it is capped at
        // 0.45 near speed 6.7. Pitch wobbles at a tenth of the roll amplitude and at a different
        // frequency.
        float strength = (float) Math.min(0.45, 0.08 + speed * 0.055);
        event.setRoll(event.getRoll() + (float) Math.sin(t * 1.9) * strength);
        event.setPitch(event.getPitch() + (float) Math.sin(t * 2.7) * strength * 0.10f);
    }

    @SubscribeEvent
    public static void onClientTick(LevelTickEvent.Post event) {
        if (!event.getLevel().isClientSide()) return;
        LaserBeamRenderer.tickBeams();
        GrabRenderState.tick();
        BeamFollowState.tick();
        ChargeGlowRenderer.tick();
        NuclearExplosionVfx.tick();
        FlashVfxRenderer.tick();

        // Sync ability key state to server
        boolean abilityHeld = KeyBindings.USE_ABILITY.isDown();
        // Only presses and releases are sent, not the held state on every tick.
        if (abilityHeld != wasAbilityHeld) {
            PacketDistributor.sendToServer(new AbilityKeyPacket(abilityHeld));
            wasAbilityHeld = abilityHeld;
        }

        // Flight toggling is requested from the server; the client sends control packets.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            boolean canSupeFly = canLocalSupeFly();
            boolean flyHeld = KeyBindings.SUPE_FLY.isDown();

            if (!canSupeFly) {
                if (flyToggle) {
                    flyToggle = false;
                    PacketDistributor.sendToServer(new FlyKeyPacket(false));
                    PacketDistributor.sendToServer(new FlyControlPacket(false, false, false, false));
                }
                wasFlyHeld = flyHeld;
                clientFlightRamp = 0;
                lastFlyUp = lastFlyDown = lastFlyBoost = lastFlyBrake = false;
                return;
            }

            // On a new press, ask for the opposite of the current state. Turning off takes effect
            // locally at once, while turning on waits for the server to confirm through
            // setSupeFlightFromServer.
            if (flyHeld && !wasFlyHeld) {
                boolean requested = !flyToggle;
                if (!requested) setSupeFlightFromServer(false);
                PacketDistributor.sendToServer(new FlyKeyPacket(requested));
            }
            wasFlyHeld = flyHeld;

            if (flyToggle) {
                // Mouse steering is applied client-side for responsive flight.
                boolean up = false;
                boolean down = false;
                // Up and down are never set here, so packets always report them as false. Forward
                // or sprint counts as boost, and the use key counts as brake.
                boolean boost = mc.options.keyUp.isDown() || mc.options.keySprint.isDown();
                boolean brake = mc.options.keyUse.isDown();

                // Resend on any change, and also on every 10th tick, so the server keeps getting
                // the current controls even when nothing has changed.
                if (up != lastFlyUp || down != lastFlyDown || boost != lastFlyBoost || brake != lastFlyBrake || mc.player.tickCount % 10 == 0) {
                    PacketDistributor.sendToServer(new FlyControlPacket(up, down, boost, brake));
                    lastFlyUp = up;
                    lastFlyDown = down;
                    lastFlyBoost = boost;
                    lastFlyBrake = brake;
                }

                // Ability flight is turned off so the player moves in the fall-flying pose
                // instead; gliding starts only once the player is off the ground.
                if (mc.player.getAbilities().flying) {
                    mc.player.getAbilities().flying = false;
                    mc.player.onUpdateAbilities();
                }
                if (!mc.player.isFallFlying() && !mc.player.onGround()) mc.player.startFallFlying();
                // The ramp climbs 2 per tick, or 6 with boost, up to 80, so full speed takes 40
                // ticks normally or 14 boosted. Braking then takes off 12, a net drop of 10, or 6
                // when boosted.
                clientFlightRamp = Math.min(80, clientFlightRamp + (boost ? 6 : 2));
                if (brake) clientFlightRamp = Math.max(0, clientFlightRamp - 12);
                double rampFactor = 0.28 + 0.72 * (clientFlightRamp / 80.0);
                // rampFactor runs from 0.28 to 1.0, so the target speed runs from 0.294 to 1.05
                // normally and from 0.798 to 2.85 boosted.
                double targetSpeed = (boost ? 2.85 : 1.05) * rampFactor;

                Vec3 look = mc.player.getLookAngle();
                if (look.lengthSqr() > 1.0E-6) {
                    Vec3 target = look.normalize().scale(targetSpeed);
                    Vec3 vel = mc.player.getDeltaMovement();
                    double smoothing = boost ? 0.24 : 0.16;
                    // Braking multiplies velocity by 0.52 each tick. Otherwise each axis closes
                    // 16% of the gap to the target, or 24% boosted: from 0 toward 1.05 it reaches
                    // 0.168 after one tick.
                    if (brake) {
                        mc.player.setDeltaMovement(vel.scale(0.52));
                    } else {
                        mc.player.setDeltaMovement(vel.x + (target.x - vel.x) * smoothing,
                                vel.y + (target.y - vel.y) * smoothing,
                                vel.z + (target.z - vel.z) * smoothing);
                    }
                }
            } else {
                clientFlightRamp = 0;
                if (mc.player.isFallFlying()) mc.player.stopFallFlying();
            }
        }
    }
}
