/*
 * Gives the centrifuge machine its own menu class: both constructors forward to VoughtMachineMenu
 * with the CENTRIFUGE menu type and differ only in whether a container and data are passed.
 */
package com.daltarix.menu;

import com.daltarix.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class CentrifugeMenu extends VoughtMachineMenu {

    /**
     * Omits the container and data, leaving their setup to the matching VoughtMachineMenu
     * constructor.
     */
    public CentrifugeMenu(int containerId, Inventory playerInv) {
        super(ModMenuTypes.CENTRIFUGE.get(), containerId, playerInv);
    }

    public CentrifugeMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.CENTRIFUGE.get(), containerId, playerInv, container, data);
    }
}
