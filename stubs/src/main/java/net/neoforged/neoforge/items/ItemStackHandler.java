// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemStackHandler
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    /**
     * An ArrayList here, so setStackInSlot stores a null stack; NeoForge keeps a NonNullList,
     * whose set throws on null.
     */
    protected List<ItemStack> stacks;

    public ItemStackHandler(int size) { setSize(size); }

    public void setSize(int size) {
        stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) stacks.add(ItemStack.EMPTY);
    }

    @Override public ItemStack getStackInSlot(int slot) {
        validateSlotIndex(slot);
        return stacks.get(slot);
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    /** Adds as much of the stack as the slot takes (same item, up to the limit); returns what did not fit. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack here = getStackInSlot(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(stack, here)) return stack;
        int fits = Math.min(stack.getCount(), getStackLimit(slot, stack) - here.getCount());
        if (fits <= 0) return stack;
        if (!simulate) {
            stacks.set(slot, stack.copyWithCount(here.getCount() + fits));
            onContentsChanged(slot);
        }
        return stack.copyWithCount(stack.getCount() - fits);
    }

    /** Takes up to amount (at most a full stack) out of the slot; returns what was taken. */
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        int taken = Math.min(Math.min(amount, here.getCount()), here.getMaxStackSize());
        if (taken <= 0) return ItemStack.EMPTY;
        if (!simulate) {
            stacks.set(slot, here.copyWithCount(here.getCount() - taken));
            onContentsChanged(slot);
        }
        return here.copyWithCount(taken);
    }

    @Override public int getSlotLimit(int slot) { return 99; }
    protected int getStackLimit(int slot, ItemStack stack) { return Math.min(getSlotLimit(slot), stack.getMaxStackSize()); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (!stacks.get(i).isEmpty()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.putInt("Slot", i);
                items.add(stacks.get(i).save(provider, itemTag));
            }
        }
        CompoundTag nbt = new CompoundTag();
        nbt.put("Items", items);
        nbt.putInt("Size", stacks.size());
        return nbt;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        setSize(nbt.contains("Size", Tag.TAG_INT) ? nbt.getInt("Size") : stacks.size());
        ListTag items = nbt.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag itemTag = items.getCompound(i);
            int slot = itemTag.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                ItemStack.parse(provider, itemTag).ifPresent(stack -> stacks.set(slot, stack));
            }
        }
        onLoad();
    }

    protected void validateSlotIndex(int slot) {
        if (slot < 0 || slot >= stacks.size()) throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.size() + ")");
    }

    protected void onLoad() { }
    protected void onContentsChanged(int slot) { }
}
