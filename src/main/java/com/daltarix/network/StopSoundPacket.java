/*
 * Carries a sound id string, and on receipt asks ClientPacketBridge.stopClientSound to stop that
 * sound on the main thread.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StopSoundPacket(String soundId) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "stop_sound");
    public static final CustomPacketPayload.Type<StopSoundPacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    /**
     * The id is sent as a length-prefixed UTF-8 string, the same encoding PlaySoundPacket uses for
     * its soundId field.
     */
    public static final StreamCodec<FriendlyByteBuf, StopSoundPacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeUtf(p.soundId),
                    buf -> new StopSoundPacket(buf.readUtf())
            );

    @Override
    public CustomPacketPayload.Type<StopSoundPacket> type() {
        return TYPE;
    }

    /**
     * enqueueWork moves the stop call off the network thread, so the sound stop runs on the main
     * thread.
     */
    public static void handle(StopSoundPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.stopClientSound(pkt.soundId()));
    }
}
