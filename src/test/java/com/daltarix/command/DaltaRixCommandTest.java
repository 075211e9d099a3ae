/*
 * Runs the daltarix command's setpower, getpower and removepower subcommands. Each check reads the
 * command source's replies and failures together with the power stored on the player. Beyond the
 * plain cycle, the tests check that changing the power ends a running Temp V and stops its later
 * burns. They also check that an unknown power name, or a source without operator level, leaves
 * the power unchanged. After each test, cleanUp stops Temp V and removes the power.
 */
package com.daltarix.command;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.daltarix.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class DaltaRixCommandTest {

    /**
     * JUnit creates a new instance for each test method by default, so these initialisers start a
     * separate game and player for every test.
     */
    private final Game game = Launcher.start(true);
    private final ServerPlayer player = game.player();

    @AfterEach
    void cleanUp() {
        // Both Temp V and the power are cleared because a failed assertion can leave the player in
        // either state.
        TempVTracker.stop(player.getUUID());
        SupeHelper.removePower(player);
        game.tick();
    }

    private static String replies(CommandSourceStack source) {
        // Joins every message the source received, one per line, so an assertion failure shows the
        // whole reply.
        return String.join("\n", source.messages.stream().map(m -> m.getString()).toList());
    }

    @Test
    void setGetAndRemovePowerThroughTheConsole() {
        // The lowercase name still yields HOMELANDER, so the power argument is matched regardless
        // of case.
        CommandSourceStack set = game.runCommand("daltarix setpower Dev homelander");
        assertTrue(set.failures.isEmpty(), replies(set));
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));

        assertTrue(replies(game.runCommand("daltarix getpower Dev")).contains("HOMELANDER"));

        CommandSourceStack remove = game.runCommand("daltarix removepower Dev");
        assertTrue(remove.failures.isEmpty(), replies(remove));
        assertEquals(SupePower.NONE, SupeHelper.getPower(player));
        // Removing a power must also delete the stored key, not just leave NONE in it.
        assertFalse(player.getPersistentData().contains(SupeHelper.PERSISTENT_POWER_KEY));
        assertTrue(replies(game.runCommand("daltarix getpower Dev")).contains("NONE"));
    }

    @Test
    void setAndRemovePowerEndARunningTempV() {
        List<LivingIncomingDamageEvent> burns = new ArrayList<>();
        // Only damage to this player is recorded, so any entry collected after the command counts
        // as a Temp V burn.
        Consumer<LivingIncomingDamageEvent> listener = e -> { if (e.getEntity() == player) burns.add(e); };
        NeoForge.EVENT_BUS.addListener(listener);
        try {
            for (String command : new String[] {"daltarix setpower Dev HOMELANDER", "daltarix removepower Dev"}) {
                // Each round starts a new Temp V from a fresh syringe in the main hand.
                ItemStack syringe = new ItemStack(ModItems.TEMP_V_SYRINGE.get());
                player.setItemInHand(InteractionHand.MAIN_HAND, syringe);
                player.gameMode.useItem(player, game.level, syringe, InteractionHand.MAIN_HAND);
                game.tick(32);
                assertTrue(TempVTracker.active(player.getUUID()));
                game.runCommand(command);
                assertFalse(TempVTracker.active(player.getUUID()), command);
                // 200 ticks span two burn intervals, so a Temp V that survived the command would
                // add at least one event.
                game.tick(200); // a running Temp V burns every 100 ticks
                assertTrue(burns.isEmpty(), command + ": no Temp V burn afterwards");
                // setpower must leave HOMELANDER and removepower must leave NONE, so ending Temp V
                // does not undo the command's own change.
                assertEquals(command.contains("setpower") ? SupePower.HOMELANDER : SupePower.NONE, SupeHelper.getPower(player), command);
            }
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    @Test
    void unknownPowerAndNonOperatorsChangeNothing() {
        game.runCommand("daltarix setpower Dev HOMELANDER");

        CommandSourceStack unknown = game.runCommand("daltarix setpower Dev NOPE");
        // An unknown name gives exactly one failure, the reply names the rejected value, and the
        // earlier power stays.
        assertEquals(1, unknown.failures.size(), replies(unknown));
        assertTrue(replies(unknown).contains("NOPE"));
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));

        // A source at permission level 0 runs both commands; the power still being HOMELANDER
        // shows that both were refused.
        CommandSourceStack nonOp = new CommandSourceStack(game.server, player, 0);
        game.server.getCommands().performPrefixedCommand(nonOp, "daltarix setpower Dev STARLIGHT");
        game.server.getCommands().performPrefixedCommand(nonOp, "daltarix removepower Dev");
        assertFalse(nonOp.failures.isEmpty());
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));

        // The same player at level 2 succeeds, so the refusal above came from the permission level
        // alone.
        CommandSourceStack op = new CommandSourceStack(game.server, player, 2);
        game.server.getCommands().performPrefixedCommand(op, "daltarix setpower Dev STARLIGHT");
        assertEquals(SupePower.STARLIGHT, SupeHelper.getPower(player));
    }
}
