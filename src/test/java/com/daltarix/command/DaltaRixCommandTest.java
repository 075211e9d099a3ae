package com.daltarix.command;

import static org.junit.jupiter.api.Assertions.*;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class DaltaRixCommandTest {

    private final Game game = Launcher.start(true);
    private final ServerPlayer player = game.player();

    @AfterEach
    void cleanUp() {
        SupeHelper.removePower(player);
        game.tick();
    }

    private static String replies(CommandSourceStack source) {
        return String.join("\n", source.messages.stream().map(m -> m.getString()).toList());
    }

    @Test
    void setGetAndRemovePowerThroughTheConsole() {
        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        CommandSourceStack set = game.runCommand("daltarix setpower Dev homelander");
        assertTrue(set.failures.isEmpty(), replies(set));
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));
        assertEquals(attack + 8, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);

        assertTrue(replies(game.runCommand("daltarix getpower Dev")).contains("HOMELANDER"));

        CommandSourceStack remove = game.runCommand("daltarix removepower Dev");
        assertTrue(remove.failures.isEmpty(), replies(remove));
        assertEquals(SupePower.NONE, SupeHelper.getPower(player));
        assertEquals(attack, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertFalse(player.getPersistentData().contains(SupeHelper.PERSISTENT_POWER_KEY));
        assertTrue(replies(game.runCommand("daltarix getpower Dev")).contains("NONE"));
    }

    @Test
    void unknownPowerAndNonOperatorsChangeNothing() {
        game.runCommand("daltarix setpower Dev HOMELANDER");

        CommandSourceStack unknown = game.runCommand("daltarix setpower Dev NOPE");
        assertEquals(1, unknown.failures.size(), replies(unknown));
        assertTrue(replies(unknown).contains("NOPE"));
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));

        CommandSourceStack nonOp = new CommandSourceStack(game.server, player, 0);
        game.server.getCommands().performPrefixedCommand(nonOp, "daltarix setpower Dev STARLIGHT");
        game.server.getCommands().performPrefixedCommand(nonOp, "daltarix removepower Dev");
        assertFalse(nonOp.failures.isEmpty());
        assertEquals(SupePower.HOMELANDER, SupeHelper.getPower(player));

        CommandSourceStack op = new CommandSourceStack(game.server, player, 2);
        game.server.getCommands().performPrefixedCommand(op, "daltarix setpower Dev STARLIGHT");
        assertEquals(SupePower.STARLIGHT, SupeHelper.getPower(player));
    }
}
