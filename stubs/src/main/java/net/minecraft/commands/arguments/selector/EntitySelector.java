// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player target: a player name, {@code @s} (the source) or {@code @p} (the nearest player). */
public class EntitySelector {
    private final String playerName;
    private final char selector;

    public EntitySelector(String playerName, char selector) {
        this.playerName = playerName;
        this.selector = selector;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found;
        if (playerName != null) {
            found = source.getServer().getPlayerList().getPlayerByName(playerName);
        } else if (selector == 's') {
            found = source.getEntity() instanceof ServerPlayer self ? self : null;
        } else {
            // With no source entity every distance is 0, so the first listed player wins;
            // Minecraft measures from the source position instead.
            found = source.getServer().getPlayerList().getPlayers().stream()
                    .min(Comparator.comparingDouble(p -> source.getEntity() == null ? 0 : p.distanceToSqr(source.getEntity())))
                    .orElse(null);
        }
        if (found == null) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return found;
    }
}
