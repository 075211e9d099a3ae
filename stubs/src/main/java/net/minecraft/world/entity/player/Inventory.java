// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final List<ItemStack> items = filled(INVENTORY_SIZE);
    public final List<ItemStack> armor = filled(4);
    public final List<ItemStack> offhand = filled(1);
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> filled(int n) {
        List<ItemStack> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(ItemStack.EMPTY);
        return l;
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }
    public Component getName() { return Component.translatable("container.inventory"); }
    public Component getDisplayName() { return getName(); }

    private List<ItemStack> compartmentOf(int[] slot) {
        for (List<ItemStack> c : compartments) {
            if (slot[0] < c.size()) return c;
            slot[0] -= c.size();
        }
        return null;
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override public boolean isEmpty() {
        for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) {
        int[] i = {slot};
        List<ItemStack> c = slot < 0 ? null : compartmentOf(i);
        return c == null ? ItemStack.EMPTY : c.get(i[0]);
    }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack here = getItem(slot);
        if (here.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = here.split(amount);
        setChanged();
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        int[] i = {slot};
        List<ItemStack> c = compartmentOf(i);
        if (c == null) return ItemStack.EMPTY;
        ItemStack old = c.get(i[0]);
        c.set(i[0], ItemStack.EMPTY);
        return old;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        int[] i = {slot};
        List<ItemStack> c = compartmentOf(i);
        if (c != null) {
            c.set(i[0], stack);
            setChanged();
        }
    }

    /**
     * This does nothing, while the game's Inventory counts each change in timesChanged.
     */
    @Override public void setChanged() { }
    /**
     * Only removal is checked; the game also rejects a player farther than 8 blocks away.
     */
    @Override public boolean stillValid(Player player) { return !this.player.isRemoved(); }

    @Override public void clearContent() {
        for (List<ItemStack> c : compartments) for (int i = 0; i < c.size(); i++) c.set(i, ItemStack.EMPTY);
        setChanged();
    }
}
