/*
 * Moves a world position as three doubles. CODEC writes x, y and z in that order, and the decoder
 * reads them back in the same order. Java evaluates constructor arguments left to right, so each
 * value lands in its own field. handle then queues ClientPacketBridge.spawnExplosionVfx with those
 * coordinates.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server→Client packet: spawn the nuclear explosion VFX at a world
 * position.
 */
public record ExplosionVfxPacket(double x, double y, double z) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "explosion_vfx");
    public static final CustomPacketPayload.Type<ExplosionVfxPacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, ExplosionVfxPacket> CODEC =
            StreamCodec.of(
                (buf, p) -> { buf.writeDouble(p.x); buf.writeDouble(p.y); buf.writeDouble(p.z); },
                buf -> new ExplosionVfxPacket(buf.readDouble(), buf.readDouble(), buf.readDouble())
            );

    @Override public Type<ExplosionVfxPacket> type() { return TYPE; }

    public static void handle(ExplosionVfxPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.spawnExplosionVfx(pkt.x(), pkt.y(), pkt.z()));
    }
}
