/*
 * Carries one on/off flag and, on receipt, hands it to ClientPacketBridge.setSupeFlight on the
 * main thread.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SupeFlightAckPacket(boolean active) implements CustomPacketPayload {

    /**
     * Registered as "daltarix:supe_flight_ack"; the TYPE built from this id is how incoming
     * payloads are routed to CODEC and handle, so it must differ from the other payload ids.
     */
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "supe_flight_ack");
    public static final CustomPacketPayload.Type<SupeFlightAckPacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    /**
     * The encoder writes active as a single boolean, and the decoder reads it back into a new
     * record.
     */
    public static final StreamCodec<FriendlyByteBuf, SupeFlightAckPacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeBoolean(p.active),
                    buf -> new SupeFlightAckPacket(buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<SupeFlightAckPacket> type() {
        return TYPE;
    }

    public static void handle(SupeFlightAckPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.setSupeFlight(pkt.active()));
    }
}
