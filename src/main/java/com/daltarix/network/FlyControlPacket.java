/*
 * Stores the sender's four movement flags in FlyStateTracker, but only while that player is flying
 * and holds one of four flight-capable powers. In every other case it stores all-false controls
 * instead. Handling runs on the main thread via enqueueWork.
 */
package com.daltarix.network;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FlyControlPacket(boolean up, boolean down, boolean boost, boolean brake)
        implements CustomPacketPayload {

    public static final ResourceLocation ID_LOC =
            ResourceLocation.fromNamespaceAndPath("daltarix", "fly_control");
    public static final CustomPacketPayload.Type<FlyControlPacket> TYPE =
            new CustomPacketPayload.Type<>(ID_LOC);

    public static final StreamCodec<FriendlyByteBuf, FlyControlPacket> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The decoder reads these positionally, so the write order up, down,
                        // boost, brake must stay the same as the constructor arguments below.
                        buf.writeBoolean(p.up);
                        buf.writeBoolean(p.down);
                        buf.writeBoolean(p.boost);
                        buf.writeBoolean(p.brake);
                    },
                    buf -> new FlyControlPacket(
                            buf.readBoolean(), buf.readBoolean(),
                            buf.readBoolean(), buf.readBoolean())
            );

    @Override public Type<FlyControlPacket> type() { return TYPE; }

    public static void handle(FlyControlPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                SupePower power = SupeHelper.getPower(sp);
                // This is the same list of four powers that FlyKeyPacket checks, so changing one
                // without the other lets the two packets disagree.
                boolean canFly = power == SupePower.HOMELANDER
                        || power == SupePower.STARLIGHT
                        || power == SupePower.STORMFRONT
                        || power == SupePower.VILTRUMITE;
                // Controls are reset rather than left alone, so inputs stored during an earlier
                // flight do not linger after flight ends or the power changes.
                if (!canFly || !FlyStateTracker.isFlying(sp.getUUID())) {
                    FlyStateTracker.setControls(sp.getUUID(), false, false, false, false);
                    return;
                }
                FlyStateTracker.setControls(sp.getUUID(), pkt.up, pkt.down, pkt.boost, pkt.brake);
            }
        });
    }
}
