// Stand-in host: the integrated single-player game (server, level, client and one player) and its tick
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

/**
 * One integrated game as in single-player: a server with one level, the client's view of it and one player.
 * The world is a stone platform (radius {@link #PLATFORM_RADIUS}) at y = -1 around the spawn point (0.5, 0, 0.5).
 */
public final class Game {
    public static final String PLAYER_NAME = "Dev";
    public static final int PLATFORM_RADIUS = 16;
    public static final float FRAME_PARTIAL_TICK = 1.0f;

    public final MinecraftServer server;
    public final ServerLevel level;
    /** The client's level (null without the client). */
    public final ClientLevel clientLevel;
    /** The client (null without the client). */
    public final Minecraft minecraft;
    private ServerPlayer player;
    private volatile boolean stopped;

    Game(boolean client) {
        server = new MinecraftServer();
        level = new ServerLevel(server);
        server.addLevel(level);
        for (int x = -PLATFORM_RADIUS; x <= PLATFORM_RADIUS; x++)
            for (int z = -PLATFORM_RADIUS; z <= PLATFORM_RADIUS; z++)
                level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        clientLevel = client ? new ClientLevel(level) : null;
        minecraft = client ? Minecraft.getInstance() : null;
        if (minecraft != null) minecraft.setScreen(null);
        login();
    }

    /** The logged-in player (null after logout). */
    public ServerPlayer player() { return player; }

    /** The player logs in (a new player object, its saved data loaded), becoming the client's player. */
    public ServerPlayer login() {
        if (player != null) throw new IllegalStateException(PLAYER_NAME + " is already logged in");
        ServerPlayer p = new ServerPlayer(level, PLAYER_NAME);
        p.moveTo(0.5, 0, 0.5, 0, 0);
        player = p;
        if (minecraft != null) {
            minecraft.level = clientLevel;
            minecraft.player = p;
        }
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** The player logs out (PlayerLoggedOutEvent, data saved); the client leaves the world. */
    public void logout() {
        if (player == null) return;
        server.getPlayerList().remove(player);
        player = null;
        if (minecraft != null) {
            minecraft.setScreen(null);
            minecraft.player = null;
            minecraft.level = null;
        }
    }

    /** Respawn after death: a new player object (PlayerEvent.Clone), which becomes the client's player. */
    public ServerPlayer respawn() {
        if (player == null) throw new IllegalStateException("No player to respawn");
        player = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        if (minecraft != null) minecraft.player = player;
        return player;
    }

    /** One game tick: client tick, server tick (skipped while a pause screen is open), then a render frame. */
    public void tick() {
        if (minecraft != null) minecraft.tick();
        if (minecraft == null || !minecraft.isPaused()) server.tickServer(() -> true);
        if (minecraft != null && minecraft.level != null) minecraft.gameRenderer.render(FRAME_PARTIAL_TICK);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a command line as the server console (operator) and prints its replies; the source keeps them. */
    public CommandSourceStack runCommand(String command) {
        CommandSourceStack source = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, command);
        for (Component reply : source.messages) Launcher.log(reply.getString());
        return source;
    }

    /** Stops the game: the player logs out. */
    public void stop() {
        if (stopped) return;
        logout();
        stopped = true;
    }

    public boolean isStopped() { return stopped; }
}
