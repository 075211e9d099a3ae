// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The player of the receiving side's connection: the sender on the server, the local player on the client. */
    Player player();

    /** Runs the work on the receiving side's main thread (the game thread here, at once). */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
