/*
 * Carries a sound id string with a volume and a pitch, and on receipt asks
 * ClientPacketBridge.playClientSound to play it on the main thread.
 */
package com.daltarix.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlaySoundPacket(String soundId, float volume, float pitch) implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "play_sound");
    public static final CustomPacketPayload.Type<PlaySoundPacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    public static final StreamCodec<FriendlyByteBuf, PlaySoundPacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // writeUtf writes a length prefix before the string, and both writeUtf and
                        // readUtf default to a 32767-character limit, so a longer id fails to
                        // encode.
                        buf.writeUtf(p.soundId);
                        // The two floats are read back in this order, volume then pitch, because
                        // constructor arguments are evaluated left to right.
                        buf.writeFloat(p.volume);
                        buf.writeFloat(p.pitch);
                    },
                    buf -> new PlaySoundPacket(buf.readUtf(), buf.readFloat(), buf.readFloat())
            );

    @Override
    public CustomPacketPayload.Type<PlaySoundPacket> type() {
        return TYPE;
    }

    public static void handle(PlaySoundPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientPacketBridge.playClientSound(pkt.soundId(), pkt.volume(), pkt.pitch()));
    }
}
