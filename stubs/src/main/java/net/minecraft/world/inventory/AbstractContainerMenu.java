// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    /**
     * The container id is dropped here, whereas the real menu keeps it to match packets to the
     * open menu.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    /** Client side: a data value arrived from the server menu. */
    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    /**
     * The state id is ignored here; the real menu also stores it.
     */
    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataSlots.get(i).get();
            dataSlots.get(i).checkAndClearUpdateFlag();
        }
        for (int i = 0; i < slots.size(); i++) lastSlots.set(i, slots.get(i).getItem().copy());
        if (synchronizer != null) synchronizer.sendInitialData(this, getItems(), carried.copy(), data);
    }

    /** Sends changed slots and data values to the other side, as the server does each tick. */
    public void broadcastChanges() {
        // Unlike the real menu, this never resends the carried stack, only slots and data values.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            if (dataSlots.get(i).checkAndClearUpdateFlag() && synchronizer != null) synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A click on a slot: pick up / place (PICKUP) and shift-click (QUICK_MOVE). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only PICKUP and QUICK_MOVE are handled; every other click type does nothing here, unlike
        // the real menu.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        if (type != ClickType.PICKUP) return;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            // The carried stack is simply discarded, where the real menu drops it into the world
            // from the player.
            carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.remove(n);
                slot.onTake(player, carried);
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = here;
                slot.setByPlayer(carried);
                carried = taken;
                slot.onTake(player, taken);
            }
        }
        slot.setChanged();
    }

    /** Moves the stack into slots start..end-1 (from the end if reverse): first onto stacks of the same item, then
     *  into the first empty slot that takes it. True if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (boolean merging : new boolean[] {true, false}) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                boolean fitting = merging ? stack.isStackable() && !here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)
                        : here.isEmpty() && slot.mayPlace(stack);
                int fits = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - here.getCount());
                if (!fitting || fits <= 0) continue;
                if (merging) {
                    here.grow(fits);
                    stack.shrink(fits);
                } else {
                    slot.setByPlayer(stack.split(fits));
                }
                slot.setChanged();
                if (!merging) break;
            }
        }
        return stack.getCount() < before;
    }
}
