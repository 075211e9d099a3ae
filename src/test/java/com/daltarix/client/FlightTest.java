/*
 * Drives the flight key through the game's tick loop and checks both ends of the exchange: the
 * client flag read from ClientEventHandler and the server state held in FlyStateTracker. The first
 * test walks one flight from take-off through cruising, W boost, right-click braking and landing,
 * and then takes the power away in mid-air. The second shows the key refused both with no power
 * and with a power that cannot fly. The third checks that a spectator keeps flying after losing a
 * power. Each test releases its keys, ends flight and removes the power in a finally block, even
 * when an assertion fails.
 */
package com.daltarix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltarix.network.FlyStateTracker;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

/** Supe Flight on F (client key -> FlyKeyPacket -> SupeFlightAckPacket, steering, W boost, camera shake). */
class FlightTest {

    /**
     * Uses two ticks, one with the key down and one with it up, so a single press is seen and the
     * key is never left held for the steps that follow.
     */
    private static void press(Game game, KeyMapping key) {
        key.setDown(true);
        game.tick();
        key.setDown(false);
        game.tick();
    }

    /** Ticks the game; true if the camera's pitch left the player's (the shake of fast boosted flight). */
    private static boolean tickShaken(Game game, int ticks) {
        boolean shaken = false;
        for (int i = 0; i < ticks; i++) {
            game.tick();
            // The camera pitch is compared with the player's on every tick and the results are
            // ORed, so one shaken tick anywhere in the run is enough to return true.
            shaken |= game.minecraft.gameRenderer.getMainCamera().getXRot() != game.player().getXRot();
        }
        return shaken;
    }

    @Test
    void fAsHomelanderFliesWhereThePlayerLooksFasterWithWAndFAgainLands() {
        Game game = Launcher.start(true);
        Minecraft mc = game.minecraft;
        ServerPlayer p = game.player();
        game.runCommand("daltarix setpower Dev HOMELANDER");
        p.setYRot(0);   // facing +z
        p.setXRot(-30); // and up
        try {
            press(game, KeyBindings.SUPE_FLY);
            assertTrue(ClientEventHandler.isLocalSupeFlightActive(), "server's ack turns client flight on");
            assertTrue(FlyStateTracker.isFlying(p.getUUID()));

            // The position is sampled before the 20 ticks, so moved is the displacement over them.
            // With yaw 0 and pitch -30 the look lies in the y-z plane, which is why z and y must
            // both grow while x stays within 0.01 of zero.
            Vec3 start = p.position();
            assertFalse(tickShaken(game, 20), "cruising: camera steady");
            Vec3 moved = p.position().subtract(start);
            assertTrue(moved.z > 4 && moved.y > 2, "flies forward and up along the look: " + moved);
            assertEquals(0.0, moved.x, 0.01);
            // The cruising speed is the baseline for the boost: the boosted speed must be more
            // than twice this value.
            double cruise = p.getDeltaMovement().length();

            mc.options.keyUp.setDown(true);
            assertTrue(tickShaken(game, 20), "boosted flight shakes the camera");
            assertTrue(FlyStateTracker.boost(p.getUUID()), "W reaches the server as FlyControlPacket boost");
            double boosted = p.getDeltaMovement().length();
            assertTrue(boosted > cruise * 2, "W accelerates: " + cruise + " -> " + boosted);

            mc.options.keyUse.setDown(true); // right-click brakes
            game.tick(5);
            // Five ticks of braking must bring the speed below a quarter of the boosted speed, for
            // example under 1.0 if the boost reached 4.0.
            assertTrue(p.getDeltaMovement().length() < boosted / 4, "brake: " + p.getDeltaMovement().length());
            mc.options.keyUse.setDown(false);
            mc.options.keyUp.setDown(false);

            // W and right-click are already released, so this press lands the player without any
            // other input active.
            press(game, KeyBindings.SUPE_FLY);
            assertFalse(ClientEventHandler.isLocalSupeFlightActive());
            assertFalse(FlyStateTracker.isFlying(p.getUUID()));
            // Landing must also leave the player out of elytra-style fall flying, not just clear
            // the mod's own flags.
            assertFalse(p.isFallFlying());

            press(game, KeyBindings.SUPE_FLY); // flying again, then the power is taken
            game.runCommand("daltarix removepower Dev");
            // Height is sampled after the power is removed, so a lower y after 20 ticks shows the
            // server ended the flight itself, without any F press from the client.
            double y = p.getY();
            game.tick(20);
            assertFalse(ClientEventHandler.isLocalSupeFlightActive(), "the server tells the client flight is over");
            assertTrue(p.getY() < y, "falls instead of flying on: " + y + " -> " + p.getY());
        } finally {
            mc.options.keyUse.setDown(false);
            mc.options.keyUp.setDown(false);
            // F is pressed only while the client still reports flight, because a press while
            // grounded would start a new flight.
            if (ClientEventHandler.isLocalSupeFlightActive()) press(game, KeyBindings.SUPE_FLY);
            game.runCommand("daltarix removepower Dev");
            game.tick();
        }
    }

    @Test
    void fWithoutAFlyingPowerIsRefused() {
        Game game = Launcher.start(true);
        Minecraft mc = game.minecraft;
        ServerPlayer p = game.player();
        p.setXRot(-30);
        try {
            for (String power : new String[] {null, "SOLDIER_BOY"}) { // no power at all; a power that cannot fly
                // The null run sets no power, so it checks the player as the test started;
                // SOLDIER_BOY is set only on the second pass.
                if (power != null) game.runCommand("daltarix setpower Dev " + power);
                press(game, KeyBindings.SUPE_FLY);
                // W is held for 20 ticks so that a refused flight can also be shown to ignore
                // boost input.
                mc.options.keyUp.setDown(true);
                game.tick(20);
                mc.options.keyUp.setDown(false);
                assertFalse(ClientEventHandler.isLocalSupeFlightActive(), power + ": the server's ack refuses flight");
                assertFalse(FlyStateTracker.isFlying(p.getUUID()));
                assertFalse(FlyStateTracker.boost(p.getUUID()), "W is ignored while not flying");
                // The player must still be at height 0 within 1e-6, meaning the refused key gave
                // no lift at all.
                assertEquals(0.0, p.getY(), 1e-6, power + ": stays on the ground");
                assertFalse(p.isFallFlying());
            }
        } finally {
            mc.options.keyUp.setDown(false);
            if (ClientEventHandler.isLocalSupeFlightActive()) press(game, KeyBindings.SUPE_FLY);
            game.runCommand("daltarix removepower Dev");
            game.tick();
        }
    }

    @Test
    void aSpectatorWithoutAFlyingPowerKeepsFlying() {
        Game game = Launcher.start(true);
        ServerPlayer p = game.player();
        try {
            game.runCommand("daltarix setpower Dev SOLDIER_BOY"); // a power that cannot fly
            p.setGameMode(false, true);
            // Placing the player 5 blocks up makes any fall show as y dropping below 5.
            p.moveTo(0.5, 5, 0.5);
            // The player has the power for 20 ticks and lacks it for 20 more, so the power-removal
            // path runs while the player is in the air.
            game.tick(20);
            game.runCommand("daltarix removepower Dev");
            game.tick(20);
            assertTrue(p.getAbilities().mayfly && p.getAbilities().flying, "spectators always fly");
            assertEquals(5.0, p.getY(), 1e-6);
        } finally {
            p.setGameMode(false, false);
            game.tick();
        }
    }
}
