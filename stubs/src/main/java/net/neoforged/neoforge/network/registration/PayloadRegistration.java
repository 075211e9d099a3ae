// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistration
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record PayloadRegistration<T extends CustomPacketPayload>(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        IPayloadHandler<T> handler,
        boolean toClient,
        boolean toServer,
        String version) {

    public boolean allows(PacketFlow flow) {
        return flow == PacketFlow.CLIENTBOUND ? toClient : toServer;
    }
}
