/*
 * Ties the STABILIZER menu type to the shared VoughtMachineMenu logic; the two constructors mirror
 * the superclass's two forms and add no state or behaviour of their own.
 */
package com.daltarix.menu;

import com.daltarix.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

public class StabilizerMenu extends VoughtMachineMenu {

    public StabilizerMenu(int containerId, Inventory playerInv) {
        super(ModMenuTypes.STABILIZER.get(), containerId, playerInv);
    }

    /**
     * Hands the supplied container and data straight through, together with the stabilizer menu
     * type.
     */
    public StabilizerMenu(int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(ModMenuTypes.STABILIZER.get(), containerId, playerInv, container, data);
    }
}
