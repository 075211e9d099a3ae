// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    /** Replies sent to this source, in order (failures are red), for the host to print or read. */
    public final List<Component> messages = new ArrayList<>();
    /** The failures among the replies. */
    public final List<Component> failures = new ArrayList<>();

    /** Host: a source run by the entity (null: the server console) with the given permission level. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        messages.add(message.get());
    }

    public void sendFailure(Component message) {
        Component red = Component.empty().append(message).withStyle(ChatFormatting.RED);
        messages.add(red);
        failures.add(red);
    }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }
}
