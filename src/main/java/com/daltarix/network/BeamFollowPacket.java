/*
 * Carries a single on/off flag for beam following. CODEC encodes it as one boolean, and handle
 * passes the decoded value to ClientPacketBridge.setBeamFollow.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BeamFollowPacket(boolean active) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "beam_follow");
    public static final CustomPacketPayload.Type<BeamFollowPacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    /**
     * The encoder and decoder must use the same types in the same order; here each side handles
     * exactly one boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, BeamFollowPacket> CODEC =
            StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.active),
                buf -> new BeamFollowPacket(buf.readBoolean())
            );

    @Override public CustomPacketPayload.Type<BeamFollowPacket> type() { return TYPE; }

    public static void handle(BeamFollowPacket pkt, IPayloadContext ctx) {
        // enqueueWork moves the bridge call off the network thread onto the main thread.
        ctx.enqueueWork(() -> {
            ClientPacketBridge.setBeamFollow(pkt.active());
        });
    }
}
