/*
 * Carries one flag saying whether a laser is active, and on receipt passes it to
 * ClientPacketBridge.setLaserActive.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LaserActivePacket(boolean active) implements CustomPacketPayload {

    /**
     * Channel id "daltarix:laser_active"; type() returns the TYPE built from it so the network
     * layer can match this payload to CODEC and handle.
     */
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "laser_active");
    public static final CustomPacketPayload.Type<LaserActivePacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    public static final StreamCodec<FriendlyByteBuf, LaserActivePacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeBoolean(p.active),
                    buf -> new LaserActivePacket(buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<LaserActivePacket> type() {
        return TYPE;
    }

    /**
     * The bridge call is queued with enqueueWork so it runs on the main thread rather than on the
     * network thread that decoded the packet.
     */
    public static void handle(LaserActivePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.setLaserActive(pkt.active()));
    }
}
