/*
 * A signal-only payload with no data; receiving it makes ClientPacketBridge open a book on the
 * main thread.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenBookPacket() implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "open_book");
    public static final CustomPacketPayload.Type<OpenBookPacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    /**
     * The encoder writes nothing and the decoder reads nothing, so the packet has an empty body
     * and every decoded instance is an equal empty record.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenBookPacket> CODEC =
            StreamCodec.of((buf, p) -> {}, buf -> new OpenBookPacket());

    @Override
    public CustomPacketPayload.Type<OpenBookPacket> type() {
        return TYPE;
    }

    public static void handle(OpenBookPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(ClientPacketBridge::openBook);
    }
}
