/*
 * Sends the client's ability-key state to the server as a single boolean and records it for the
 * sending player in AbilityKeyTracker. The codec writes and reads that one flag symmetrically, and
 * handling is deferred to the main thread with enqueueWork.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AbilityKeyPacket(boolean pressed) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("daltarix", "ability_key");
    public static final Type<AbilityKeyPacket> TYPE = new Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, AbilityKeyPacket> CODEC =
            StreamCodec.of(
                (buf, pkt) -> buf.writeBoolean(pkt.pressed),
                buf -> new AbilityKeyPacket(buf.readBoolean())
            );

    @Override public Type<AbilityKeyPacket> type() { return TYPE; }

    public static void handle(AbilityKeyPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server player is recorded, so a context with no server player leaves the
            // tracker unchanged.
            if (ctx.player() instanceof ServerPlayer sp) {
                AbilityKeyTracker.setHolding(sp.getUUID(), pkt.pressed);
            }
        });
    }
}
