/*
 * Binds the INFUSER menu type to VoughtMachineMenu so the infuser gets a distinct menu class; the
 * constructors change nothing else and just choose which superclass form is used.
 */
package com.daltarix.menu;

import com.daltarix.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class InfuserMenu extends VoughtMachineMenu {

    /**
     * Takes no container or data, relying on the shorter VoughtMachineMenu constructor.
     */
    public InfuserMenu(int containerId, Inventory playerInv) {
        super(ModMenuTypes.INFUSER.get(), containerId, playerInv);
    }

    public InfuserMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.INFUSER.get(), containerId, playerInv, container, data);
    }
}
