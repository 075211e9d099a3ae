// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** Made by the loader, which posts it once on the mod bus. */
    public RegisterCapabilitiesEvent() { }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
                                                                  ICapabilityProvider<? super BE, C, T> provider) {
        // A second provider for one type replaces the first; NeoForge keeps both.
        capability.providers.put(type, (ICapabilityProvider<? super BlockEntity, C, T>) (ICapabilityProvider<?, C, T>) provider);
    }
}
