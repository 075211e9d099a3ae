// Stand-in for Minecraft's net.minecraft.server.MinecraftServer
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** The integrated server: its levels, players, commands and registries. */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceLocation, Registry<?>> dataPackRegistries = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null) registry = dataPackRegistries.get(key.location());
            return Optional.ofNullable((Registry<E>) registry);
        }
    };
    private final Commands commands;

    public MinecraftServer() {
        // Data-pack registries are loaded from data packs; none are served here, so they stay empty.
        dataPackRegistries.put(Registries.STRUCTURE.location(), new MappedRegistry<>(Registries.STRUCTURE));
        commands = new Commands();
    }

    /** Host: a level this server ticks; the first one is the overworld. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Host: one server tick: every level ticks (entities, block entities, level tick events). */
    public void tickServer(java.util.function.BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels) level.tick(hasTimeLeft);
    }

    /** The console's source: operator permission 4, no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }
}
