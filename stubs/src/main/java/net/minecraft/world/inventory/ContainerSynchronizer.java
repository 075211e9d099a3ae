// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks the real interface's carried-stack change method.
 */
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data);
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
