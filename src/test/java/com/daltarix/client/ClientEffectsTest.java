/*
 * Exercises the client-side visuals and sounds of the powers in a launched game. Each test holds
 * or taps the mod's key bindings and ticks, then reads what the client recorded:
 * LaserBeamRenderer's beam slots, BufferUploader draws, sound-manager stops, the entity renderer's
 * drawn positions and BeamFollowState. start gives each test a fresh game with the player facing
 * +z and a chosen power, after ticking past effects an earlier run may have left. finish releases
 * keys, leaves flight, removes the power and lets effects fade. Each test calls it in finally so a
 * failed assert does not leave keys held for the next test.
 */
package com.daltarix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.network.GrabStatePacket;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** Beams, beam follow, charge glow, explosion, flash, grab rendering, camera shake, sound stop. */
class ClientEffectsTest {

    /** A fresh game, ticked until any effect another run left on the client (explosion: 40 ticks) has ended. */
    private static Game start(String power) {
        Game game = Launcher.start(true);
        game.tick(41);
        game.runCommand("daltarix setpower Dev " + power);
        game.player().setYRot(0); // facing +z
        // Pitch 0 looks level, so rays go straight along +z.
        game.player().setXRot(0);
        return game;
    }

    /** Releases every key, takes the power (its NONE tick clears cooldowns) and lets the client effects end. */
    private static void finish(Game game) {
        KeyBindings.USE_ABILITY.setDown(false);
        KeyBindings.SUPE_FLY.setDown(false);
        game.minecraft.options.keyUp.setDown(false);
        game.tick();
        // Flight is toggled: if it is still on, one press and release of the fly key turns it off.
        if (ClientEventHandler.isLocalSupeFlightActive()) {
            KeyBindings.SUPE_FLY.setDown(true);
            game.tick();
            KeyBindings.SUPE_FLY.setDown(false);
        }
        game.runCommand("daltarix removepower Dev");
        // Another 41 ticks so lingering effects, such as the 40-tick explosion, end before the
        // next test.
        game.tick(41);
    }

    /** A zombie two blocks in front of the player; marked as already rolled so it never gets a random mob power. */
    private static Zombie zombieInFront(Game game) {
        Zombie zombie = EntityType.ZOMBIE.create(game.level);
        zombie.getPersistentData().putBoolean("VCraftMobPowerRolled", true);
        // At (0.5, 2.5) with yaw 180, the zombie faces back toward the player.
        zombie.moveTo(0.5, 0, 2.5, 180, 0);
        game.level.addFreshEntity(zombie);
        return zombie;
    }

    /**
     * The key is held for exactly one tick and then released for one tick, so handlers see both
     * the press and the release.
     */
    private static void tap(Game game, KeyMapping key) {
        key.setDown(true);
        game.tick();
        key.setDown(false);
        game.tick();
    }

    @Test
    void holdingRAsHomelanderDrawsBothEyeBeamsAndReleaseStopsThemAndTheSound() {
        Game game = start("HOMELANDER");
        ServerPlayer p = game.player();
        SoundManager sounds = game.minecraft.getSoundManager();
        // Stops recorded before this test are counted so that only the new ones are searched.
        int stopsBefore = sounds.stops.size();
        p.setXRot(30); // at the platform in front
        try {
            KeyBindings.USE_ABILITY.setDown(true);
            game.tick();
            // Looking 30° down from an eye height of about 1.62, each beam reaches the floor top
            // at y 0 about 1.62 / tan 30° ≈ 2.8 blocks ahead, past the z > +2 check.
            for (String slot : new String[] {"hl_left", "hl_right"}) {
                LaserBeamRenderer.BeamData beam = LaserBeamRenderer.beamSlots.get(slot);
                assertTrue(beam != null, slot + " shown");
                assertTrue(beam.start().distanceTo(p.getEyePosition()) < 0.2, slot + " starts at the eyes");
                assertEquals(0.0, beam.end().y, 0.01, slot + " ends on the stone it hits");
                assertTrue(beam.end().z > p.getZ() + 2);
            }
            // DRAWS holds what the frame drew; it is empty again once the beams are gone.
            assertFalse(BufferUploader.DRAWS.isEmpty(), "beams drawn");

            KeyBindings.USE_ABILITY.setDown(false);
            game.tick();
            assertFalse(LaserBeamRenderer.beamSlots.containsKey("hl_left"));
            assertTrue(BufferUploader.DRAWS.isEmpty());
            assertTrue(sounds.stops.subList(stopsBefore, sounds.stops.size()).contains(new SoundManager.Stop(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("daltarix", "homelander_laser"),
                    SoundSource.PLAYERS)), "stopClientSound reaches the sound manager");
        } finally {
            finish(game);
        }
    }

    /** Soldier Boy's charged beam with its client effects: charge glow, beam follow, fired beam, explosion VFX. */
    @Test
    void soldierBoyChargeGlowsThenTheBeamFollowsTheLookFiresAndDrainsPoweredMobsAround() {
        Game game = start("SOLDIER_BOY");
        ServerPlayer p = game.player();
        Zombie target = EntityType.ZOMBIE.create(game.level);
        Wolf powered = EntityType.WOLF.create(game.level);
        // The target stands 8 blocks ahead on +z, the wolf 3 blocks to one side and the second
        // player 3 blocks to the other, so the drain reaches both.
        target.moveTo(p.getX(), 0, p.getZ() + 8, 180, 0);
        powered.moveTo(p.getX() + 3, 0, p.getZ(), 90, 0);
        for (LivingEntity mob : new LivingEntity[] {target, powered}) {
            mob.getPersistentData().putBoolean("VCraftMobPowerRolled", true); // no random mob power
            game.level.addFreshEntity(mob);
        }
        // The wolf is given a mob power and a beneficial effect, and the drain must strip both.
        powered.getPersistentData().putString("VCraftMobPower", "QUEEN_MAEVE");
        powered.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1000, 0));
        ServerPlayer starlight = new ServerPlayer(game.level, "Starlight");
        starlight.moveTo(p.getX() - 3, 0, p.getZ());
        game.server.getPlayerList().placeNewPlayer(starlight);
        // The second player gets STARLIGHT so the drain is checked on a player's power too.
        SupeHelper.setPower(starlight, SupePower.STARLIGHT);
        try {
            KeyBindings.USE_ABILITY.setDown(true);
            // The charge takes 60 ticks: at 30 the glow is drawn, at 59 the target is still
            // unharmed, and the 60th tick completes it.
            game.tick(30);
            assertFalse(BufferUploader.DRAWS.isEmpty(), "charge glow drawn at half charge");
            game.tick(29);
            assertEquals(target.getMaxHealth(), target.getHealth(), "still charging");
            game.tick(); // full charge (60 ticks)
            KeyBindings.USE_ABILITY.setDown(false);
            game.tick();
            // Releasing at full charge starts the follow phase, in which the beam's end tracks the
            // look before it fires.
            assertTrue(BeamFollowState.isActive());
            Vec3 end = LaserBeamRenderer.beamSlots.get("sb_beam").end();
            assertTrue(end.z - p.getZ() > 55, "beam along the look: " + end);

            p.setYRot(-90); // turn to +x
            game.tick();
            end = LaserBeamRenderer.beamSlots.get("sb_beam").end();
            // Yaw -90 faces +x, so the end must now be far along x with z unchanged.
            assertTrue(end.x - p.getX() > 55 && Math.abs(end.z - p.getZ()) < 1, "beam follows the look: " + end);

            p.setYRot(0); // back to the zombie before the beam fires
            while (BeamFollowState.isActive()) game.tick();
            // The loop runs until the follow phase ends, and the beam then fires along the
            // restored +z look at the zombie 8 blocks out.
            assertTrue(LaserBeamRenderer.beamSlots.containsKey("sb_beam"), "the fired beam is drawn for the shooter");
            assertTrue(target.isDeadOrDying() && target.hasEffect(MobEffects.BLINDNESS), "the beam kills and blinds");
            assertEquals(1, game.level.explosions.size(), "explosion where the beam ends");
            assertFalse(powered.getPersistentData().contains("VCraftMobPower"), "mob power drained");
            assertFalse(powered.hasEffect(MobEffects.DAMAGE_BOOST), "beneficial effect stripped");
            assertEquals(SupePower.NONE, SupeHelper.getPower(starlight), "a player's power drained");
            assertEquals("§4☢ Soldier Boy drained your power!", starlight.messages.get(starlight.messages.size() - 1).getString());
            game.tick(10); // beam and glow gone: only the explosion VFX is left
            assertFalse(BufferUploader.DRAWS.isEmpty(), "explosion VFX drawn");
            // 10 + 31 = 41 ticks after firing, which is past the explosion's 40 ticks, so nothing
            // is drawn.
            game.tick(31);
            assertTrue(BufferUploader.DRAWS.isEmpty(), "explosion VFX ends");
        } finally {
            finish(game);
        }
    }

    @Test
    void starlightBlastFlashesBriefly() {
        Game game = start("STARLIGHT");
        try {
            KeyBindings.USE_ABILITY.setDown(true);
            // Holding the key for one tick fires the blast, and the flash is drawn at once.
            game.tick();
            KeyBindings.USE_ABILITY.setDown(false);
            assertFalse(BufferUploader.DRAWS.isEmpty(), "flash drawn");
            game.tick(16);
            assertTrue(BufferUploader.DRAWS.isEmpty(), "flash over after its 15 ticks");
        } finally {
            finish(game);
        }
    }

    @Test
    void aGrabbedMobIsDrawnAtTheHoldersHandWhenTheHolderTurns() {
        Game game = start("VILTRUMITE");
        ServerPlayer p = game.player();
        Zombie zombie = zombieInFront(game);
        try {
            tap(game, KeyBindings.USE_ABILITY); // grab the mob looked at
            assertTrue(zombie.getZ() > p.getZ() + 0.5, "held in front");

            p.setYRot(-90); // the holder turns to +x within a frame; the mob is still where it was held
            // Renders one frame with partial tick 1.0 without ticking, so the drawn position
            // follows the holder's new rotation while the zombie's real position is unchanged.
            game.minecraft.gameRenderer.render(1.0f);
            Vec3 drawn = LivingEntityRenderer.DRAWN.stream().filter(d -> d.entity() == zombie)
                    .findFirst().orElseThrow().position();
            assertTrue(drawn.x > p.getX() + 0.5, "drawn at the hand on the new side: " + drawn);
            assertTrue(drawn.distanceTo(p.position()) < 2.5, "drawn within reach: " + drawn);
            // The drawn x must differ from the zombie's actual x by more than 0.5, which shows the
            // render position is computed from the holder rather than read from the entity.
            assertNotEquals(zombie.getX(), drawn.x, 0.5);
        } finally {
            finish(game);
        }
    }

    @Test
    void aGrabTheServerNoLongerRefreshesEndsOnTheClientWithPhysicsAndGravityBack() {
        Game game = start("VILTRUMITE");
        ServerPlayer p = game.player();
        Zombie zombie = zombieInFront(game);
        try {
            // Sends a single grab packet to the client with no ability use behind it, so nothing
            // refreshes the grab afterwards.
            PacketDistributor.sendToPlayer(p, new GrabStatePacket(p.getId(), zombie.getId(), true));
            game.tick();
            // While the mob is held, the client turns off its physics and gravity.
            assertTrue(zombie.noPhysics && zombie.isNoGravity(), "held at the hand");
            game.tick(40); // no refresh: the grab's 40 ticks run out
            assertFalse(zombie.noPhysics || zombie.isNoGravity(), "released: physics and gravity again");
        } finally {
            finish(game);
        }
    }
}
