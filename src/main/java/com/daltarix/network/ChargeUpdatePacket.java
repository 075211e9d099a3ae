/*
 * Sends one float charge value. CODEC writes and reads exactly one float, and handle forwards the
 * decoded value to ClientPacketBridge.setCharge as a task queued through the payload context.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * chargePct is not clamped or checked here; the float that is read is exactly the float that was
 * written.
 */
public record ChargeUpdatePacket(float chargePct) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "charge_update");
    public static final CustomPacketPayload.Type<ChargeUpdatePacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, ChargeUpdatePacket> CODEC =
            StreamCodec.of(
                (buf, p) -> buf.writeFloat(p.chargePct),
                buf -> new ChargeUpdatePacket(buf.readFloat())
            );

    @Override public CustomPacketPayload.Type<ChargeUpdatePacket> type() { return TYPE; }

    public static void handle(ChargeUpdatePacket pkt, IPayloadContext ctx) {
        // Queuing the work lets the bridge update run on the main thread rather than on the
        // network thread that decoded the payload.
        ctx.enqueueWork(() -> ClientPacketBridge.setCharge(pkt.chargePct()));
    }
}
