/*
 * Network payload for one laser beam: a slot name, start and end points, an RGB colour and a
 * width. CODEC writes and reads the fields in one fixed order. handle queues a call that passes
 * every field to ClientPacketBridge.setLaserBeam.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server→Client: set a laser beam slot in LaserBeamRenderer (start, end, colour, width). */
public record LaserBeamPacket(String slot, double sx, double sy, double sz,
                              double ex, double ey, double ez,
                              float r, float g, float b, float width)
        implements CustomPacketPayload {
    /**
     * This daltarix:laser_beam id names the payload type, so both sides must register it under the
     * same id.
     */
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "laser_beam");
    public static final CustomPacketPayload.Type<LaserBeamPacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, LaserBeamPacket> CODEC =
            StreamCodec.of(
                (buf, p) -> {
                    // The reader below must take the same types in exactly this order; changing
                    // the order on one side alone misreads every field after the change.
                    buf.writeUtf(p.slot);
                    buf.writeDouble(p.sx); buf.writeDouble(p.sy); buf.writeDouble(p.sz);
                    buf.writeDouble(p.ex); buf.writeDouble(p.ey); buf.writeDouble(p.ez);
                    buf.writeFloat(p.r); buf.writeFloat(p.g); buf.writeFloat(p.b);
                    buf.writeFloat(p.width);
                },
                buf -> new LaserBeamPacket(
                    buf.readUtf(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat()
                )
            );

    @Override public Type<LaserBeamPacket> type() { return TYPE; }

    public static void handle(LaserBeamPacket pkt, IPayloadContext ctx) {
        // enqueueWork runs the update later on the game's main thread rather than inside the
        // handler call.
        ctx.enqueueWork(() -> ClientPacketBridge.setLaserBeam(pkt.slot(),
            pkt.sx(), pkt.sy(), pkt.sz(), pkt.ex(), pkt.ey(), pkt.ez(),
            pkt.r(), pkt.g(), pkt.b(), pkt.width()));
    }
}
