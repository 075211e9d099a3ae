// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistration;

/**
 * Sends payloads over the one integrated connection: the local client (Minecraft.getInstance()) and its
 * player on the server. Each payload is encoded with its registered codec, decoded on the other side and
 * handed to its registered handler.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Unlike NeoForge, which writes the payload to the client's connection, this stub delivers it
     * within the same process and only when the client's player is the server's own player object;
     * otherwise it returns without sending anything.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = localPlayer();
        if (sender == null) return; // no connection to a server
        deliver(PacketFlow.SERVERBOUND, sender, payload);
        for (CustomPacketPayload p : payloads) deliver(PacketFlow.SERVERBOUND, sender, p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer client = localPlayer();
        // NeoForge sends to any given player's connection, but this stub silently drops the
        // payload for every player except the local one, so a call for another player does
        // nothing.
        if (client == null || client != player) return; // that player's connection has no client here
        deliver(PacketFlow.CLIENTBOUND, client, payload);
        for (CustomPacketPayload p : payloads) deliver(PacketFlow.CLIENTBOUND, client, p);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) sendToPlayer(player, payload, payloads);
        }
    }

    /** The client's player: on the integrated connection it is the server's player object itself. */
    private static ServerPlayer localPlayer() {
        return FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().player instanceof ServerPlayer sp ? sp : null;
    }

    /** One payload over the connection of the given player, in the given direction. */
    private static void deliver(PacketFlow flow, ServerPlayer connectionPlayer, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        PayloadRegistration<?> out = NetworkRegistry.get(id);
        if (out == null) throw new UnsupportedOperationException("Payload " + id + " is not registered");
        if (!out.allows(flow)) throw new UnsupportedOperationException("Payload " + id + " may not be sent " + (flow == PacketFlow.CLIENTBOUND ? "to the client" : "to the server"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), connectionPlayer.serverLevel().registryAccess());
        try {
            buf.writeResourceLocation(id);
            encode(out, buf, payload);
            ResourceLocation readId = buf.readResourceLocation();
            PayloadRegistration<?> in = NetworkRegistry.get(readId);
            if (in == null || !in.allows(flow)) throw new IllegalStateException("Received unknown payload " + readId);
            receive(in, buf, new Context(connectionPlayer));
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void encode(PayloadRegistration<T> reg, RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
        reg.codec().encode(buf, (T) payload);
    }

    private static <T extends CustomPacketPayload> void receive(PayloadRegistration<T> reg, RegistryFriendlyByteBuf buf, IPayloadContext context) {
        T decoded = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + reg.type().id() + " was larger than expected, found " + buf.readableBytes() + " bytes extra");
        reg.handler().handle(decoded, context);
    }

    private record Context(Player player) implements IPayloadContext {
        /**
         * Here the work runs at once on the calling thread and a completed future is returned,
         * whereas NeoForge hands it to the receiving side's main thread.
         */
        @Override public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
