/*
 * Carries a holder entity id, a target entity id and an on/off flag, and on receipt hands all
 * three to ClientPacketBridge.setGrabState on the main thread.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GrabStatePacket(int holderId, int targetId, boolean active)
        implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "grab_state");
    public static final CustomPacketPayload.Type<GrabStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    public static final StreamCodec<FriendlyByteBuf, GrabStatePacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The write order must match the read order below; Java evaluates
                        // constructor arguments left to right, so the two readVarInt calls fill
                        // holderId and then targetId.
                        buf.writeVarInt(p.holderId);
                        buf.writeVarInt(p.targetId);
                        buf.writeBoolean(p.active);
                    },
                    buf -> new GrabStatePacket(buf.readVarInt(), buf.readVarInt(), buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<GrabStatePacket> type() {
        return TYPE;
    }

    /**
     * enqueueWork defers the bridge call off the network thread, so the grab state is only changed
     * on the main thread.
     */
    public static void handle(GrabStatePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.setGrabState(pkt.holderId(), pkt.targetId(), pkt.active()));
    }
}
