/*
 * Registers the client screen for the CENTRIFUGE, STABILIZER and INFUSER menu types during mod-bus
 * setup. All three open the same VoughtMachineScreen class, built from the menu, the player
 * inventory and the title.
 */
package com.daltarix.client;

import com.daltarix.client.screen.VoughtMachineScreen;
import com.daltarix.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "daltarix", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.CENTRIFUGE.get(),
                (menu, inv, title) -> new VoughtMachineScreen(menu, inv, title));
        event.register(ModMenuTypes.STABILIZER.get(),
                (menu, inv, title) -> new VoughtMachineScreen(menu, inv, title));
        event.register(ModMenuTypes.INFUSER.get(),
                (menu, inv, title) -> new VoughtMachineScreen(menu, inv, title));
    }
}
