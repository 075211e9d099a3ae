/*
 * Centrifuge machine that fills in the shared machine base with fixed numbers and one recipe. One
 * raw biological matter in slot 0 and one glass bottle in slot 1 make one base serum in slot 2.
 */
package com.daltarix.block.entity;

import com.daltarix.menu.CentrifugeMenu;
import com.daltarix.registry.ModBlockEntities;
import com.daltarix.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class CentrifugeEntity extends VoughtMachineEntity {

    public CentrifugeEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CENTRIFUGE.get(), pos, state);
    }

    /**
     * If the base draws getEnergyPerTick on each of the getProcessingTime ticks, one serum costs
     * 40 × 100 = 4,000 energy, so a full 20,000 buffer covers five serums.
     */
    @Override protected int getEnergyCapacity()   { return 20_000; }
    @Override protected int getEnergyPerTick()    { return 40; }
    @Override protected int getProcessingTime()   { return 100; }
    @Override protected String getMachineTitle()  { return "Chemical Centrifuge"; }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        // Passes this entity and the base's container data to the menu, so the screen uses the
        // same inventory and values.
        return new CentrifugeMenu(id, inv, this, getContainerData());
    }

    @Override
    protected boolean canProcess() {
        ItemStack slotA = inventory.getStackInSlot(0);
        ItemStack slotB = inventory.getStackInSlot(1);
        ItemStack out   = inventory.getStackInSlot(2);
        // is() checks only the item type, so an empty slot fails here and any stack count passes.
        if (!slotA.is(ModItems.RAW_BIOLOGICAL_MATTER.get())) return false;
        if (!slotB.is(Items.GLASS_BOTTLE)) return false;
        // canOutput from the base decides whether one more base serum fits in output slot 2.
        return canOutput(out, new ItemStack(ModItems.BASE_SERUM.get()));
    }

    @Override
    protected void processOutput() {
        // Uses one of each input, which relies on canProcess having just confirmed that both slots
        // hold the right items.
        inventory.getStackInSlot(0).shrink(1);
        inventory.getStackInSlot(1).shrink(1);
        growOrSetOutput(2, new ItemStack(ModItems.BASE_SERUM.get()));
    }
}
