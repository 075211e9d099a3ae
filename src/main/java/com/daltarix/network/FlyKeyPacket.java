/*
 * Turns flight on or off for the sending player from a client key press. It resolves the player's
 * power, records the requested state in FlyStateTracker, and replies with a SupeFlightAckPacket
 * carrying the state actually applied. It then plays a sound and shows an action-bar message. A
 * player without one of the four flight powers is set to not flying and acked false, with no sound
 * or message.
 */
package com.daltarix.network;

import com.daltarix.capability.SupeHelper;
import com.daltarix.capability.SupePower;
import com.daltarix.registry.ModSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FlyKeyPacket(boolean active) implements CustomPacketPayload {
    public static final ResourceLocation ID_LOC = ResourceLocation.fromNamespaceAndPath("daltarix", "fly_key");
    public static final CustomPacketPayload.Type<FlyKeyPacket> TYPE = new CustomPacketPayload.Type<>(ID_LOC);
    public static final StreamCodec<FriendlyByteBuf, FlyKeyPacket> CODEC =
            StreamCodec.of(
                (buf, p) -> buf.writeBoolean(p.active),
                buf -> new FlyKeyPacket(buf.readBoolean())
            );

    @Override
    public CustomPacketPayload.Type<FlyKeyPacket> type() { return TYPE; }

    public static void handle(FlyKeyPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                SupePower pw = SupeHelper.getPower(sp);
                // A NONE power triggers one reload from persistent data before the check, so a
                // power stored there but not yet loaded still counts.
                if (pw == SupePower.NONE) {
                    SupeHelper.restorePowerFromPersistentData(sp);
                    pw = SupeHelper.getPower(sp);
                }
                boolean canFly = pw == SupePower.HOMELANDER
                        || pw == SupePower.STARLIGHT
                        || pw == SupePower.STORMFRONT
                        || pw == SupePower.VILTRUMITE;
                if (!canFly) {
                    FlyStateTracker.setFlying(sp.getUUID(), false);
                    // The ack carries false here regardless of what the client requested.
                    PacketDistributor.sendToPlayer(sp, new SupeFlightAckPacket(false));
                    return;
                }

                // pkt.active is applied as-is rather than toggled, so two true packets in a row
                // leave the player flying.
                FlyStateTracker.setFlying(sp.getUUID(), pkt.active);
                PacketDistributor.sendToPlayer(sp, new SupeFlightAckPacket(pkt.active));

                // A null excluded player means the sender hears this too. Pitch 1.5 marks engaging
                // and 0.8 marks disengaging.
                sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                        ModSounds.FLY_TOGGLE.get(), SoundSource.PLAYERS, 0.6f,
                        pkt.active ? 1.5f : 0.8f);
                // Passing true shows the text on the action bar instead of in chat.
                sp.displayClientMessage(Component.literal(
                    pkt.active
                        ? "§6🦅 Supe Flight engaged §7[Look to steer, hold W to accelerate, right-click brake]"
                        : "§7🦅 Supe Flight disengaged"), true);
            }
        });
    }
}
