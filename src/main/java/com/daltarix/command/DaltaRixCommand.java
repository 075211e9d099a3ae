/*
 * Registers one command tree under /daltarix with three subcommands, each naming one online
 * player; only sources with permission level 2 or higher can use it. Each handler resolves its
 * arguments, works through SupeHelper and TempVTracker, and reports back to the source. A return
 * of 1 means success, and 0 means the power name was rejected.
 */
package com.daltarix.command;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.capability.TempVTracker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /daltarix setpower|removepower|getpower — operator commands over SupeHelper. */
public class DaltaRixCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("daltarix")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("setpower")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("power", StringArgumentType.word())
                                        .executes(DaltaRixCommand::setPower))))
                .then(Commands.literal("removepower")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(DaltaRixCommand::removePower)))
                .then(Commands.literal("getpower")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(DaltaRixCommand::getPower))));
    }

    private static int setPower(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        // Upper-cased with the root locale so the match against SupePower constant names does not
        // depend on the server's locale; lower-case input still finds its constant.
        String name = StringArgumentType.getString(ctx, "power").toUpperCase(Locale.ROOT);
        SupePower power;
        try {
            // valueOf throws for any name that is not a constant; the catch turns that into a
            // failure message and result 0 instead of a command error.
            power = SupePower.valueOf(name);
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("Unknown power: " + name));
            return 0;
        }
        // A running temporary power is stopped and taken off before setPower, so the new power is
        // set on a player without an active temporary one.
        if (TempVTracker.active(player.getUUID())) {
            TempVTracker.stop(player.getUUID());
            SupeHelper.removeTemporaryPower(player);
        }
        SupeHelper.setPower(player, power);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Set power of " + player.getName().getString() + " to " + power.name()), true);
        return 1;
    }

    private static int removePower(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        // Unlike setPower, the tracker is stopped without first checking whether it is active.
        TempVTracker.stop(player.getUUID());
        SupeHelper.removePower(player);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Removed power of " + player.getName().getString()), true);
        return 1;
    }

    private static int getPower(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        SupePower power = SupeHelper.getPower(player);
        ctx.getSource().sendSuccess(() -> Component.literal(
                player.getName().getString() + " has power " + power.name()), false);
        return 1;
    }
}
