/*
 * Container menu for the machines: menu slots 0 and 1 take input, slot 2 is output only, then come
 * 27 main inventory slots and 9 hotbar slots. Four integers are synced alongside. The
 * three-argument constructor backs the menu with a fresh empty container and data array. The
 * five-argument one takes a given container and data.
 */
package com.daltarix.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Shared menu of the Vought machines: inputs A/B, output, player inventory and 4 data values. */
public class VoughtMachineMenu extends AbstractContainerMenu {

    private static final int MACHINE_SLOTS = 3;
    /**
     * Exclusive end of the player slots: 3 + 36 = 39, so menu indices 3 to 38 are the player
     * inventory.
     */
    private static final int INV_END = MACHINE_SLOTS + 36;

    private final Container container;
    private final ContainerData data;

    public VoughtMachineMenu(MenuType<?> type, int containerId, Inventory playerInv) {
        // The data array needs at least four values, since the getters below read indices 0 to 3.
        this(type, containerId, playerInv, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(4));
    }

    public VoughtMachineMenu(MenuType<?> type, int containerId, Inventory playerInv, Container container, ContainerData data) {
        super(type, containerId);
        this.container = container;
        this.data = data;

        addSlot(new Slot(container, 0, 56, 26));
        addSlot(new Slot(container, 1, 56, 50));
        addSlot(new Slot(container, 2, 116, 38) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 142));

        // Registers the four values so the menu keeps them in step with the client, where the
        // getters read them.
        addDataSlots(data);
    }

    public int getEnergyPct()    { return data.get(0); }
    public int getProgress()     { return data.get(1); }
    public int getMaxProgress()  { return data.get(2); }
    public int getFailureRisk()  { return data.get(3); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < MACHINE_SLOTS) {
            // Machine to player: with reverse true the inventory is filled starting from its last
            // slot.
            if (!moveItemStackTo(stack, MACHINE_SLOTS, INV_END, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 2, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // A copy of the stack as it was before the move; EMPTY above means nothing moved.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }
}
