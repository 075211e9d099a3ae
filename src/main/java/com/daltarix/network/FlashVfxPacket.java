/*
 * Describes a timed coloured flash: a position as three doubles, a colour as three floats and a
 * duration as an int. CODEC serialises the fields in declaration order. handle passes all seven
 * values to ClientPacketBridge.triggerFlash through a queued task.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server→Client: trigger a coloured flash at a world position for a number of ticks. */
public record FlashVfxPacket(double x, double y, double z, float r, float g, float b, int durationTicks)
        implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "flash_vfx");
    public static final CustomPacketPayload.Type<FlashVfxPacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, FlashVfxPacket> CODEC =
            StreamCodec.of(
                (buf, p) -> {
                    // This write order must mirror the decoder below, which relies on Java
                    // evaluating constructor arguments left to right to assign each read to the
                    // right component.
                    buf.writeDouble(p.x); buf.writeDouble(p.y); buf.writeDouble(p.z);
                    buf.writeFloat(p.r); buf.writeFloat(p.g); buf.writeFloat(p.b);
                    // Body size works out to 3×8 + 3×4 + 4 = 40 bytes.
                    buf.writeInt(p.durationTicks);
                },
                buf -> new FlashVfxPacket(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readInt()
                )
            );

    @Override public Type<FlashVfxPacket> type() { return TYPE; }

    public static void handle(FlashVfxPacket pkt, IPayloadContext ctx) {
        // Deferring through enqueueWork keeps the triggerFlash call on the main thread rather than
        // the network thread.
        ctx.enqueueWork(() -> ClientPacketBridge.triggerFlash(
            pkt.x(), pkt.y(), pkt.z(), pkt.r(), pkt.g(), pkt.b(), pkt.durationTicks()));
    }
}
