// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The integrated client's view of the server level: same entities and blocks, client side. */
public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    /**
     * Uses the server's registries, unlike Minecraft's client.
     */
    @Override public RegistryAccess registryAccess() { return serverLevel.registryAccess(); }
}
