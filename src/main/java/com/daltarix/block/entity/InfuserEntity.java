/*
 * Cryogenic infuser that gives the shared machine base its own numbers and a single recipe. One
 * temporary-V syringe in slot 0 and one nether star in slot 1 make one Compound V in slot 2.
 */
package com.daltarix.block.entity;

import com.daltarix.menu.InfuserMenu;
import com.daltarix.registry.ModBlockEntities;
import com.daltarix.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class InfuserEntity extends VoughtMachineEntity {

    public InfuserEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INFUSER.get(), pos, state);
    }

    /**
     * If energy is drawn on every processing tick, one Compound V costs 100 × 400 = 40,000 energy,
     * so a full 80,000 buffer covers exactly two.
     */
    @Override protected int getEnergyCapacity()   { return 80_000; }
    @Override protected int getEnergyPerTick()    { return 100; }
    @Override protected int getProcessingTime()   { return 400; }
    @Override protected String getMachineTitle()  { return "Cryogenic Infuser"; }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        // Passes this entity and the base's container data to the infuser menu, so it uses this
        // machine's inventory.
        return new InfuserMenu(id, inv, this, getContainerData());
    }

    @Override
    protected boolean canProcess() {
        ItemStack slotA = inventory.getStackInSlot(0);
        ItemStack slotB = inventory.getStackInSlot(1);
        ItemStack out   = inventory.getStackInSlot(2);
        // Only the item type is compared, so an empty slot fails here while any count of syringes
        // or stars passes.
        if (!slotA.is(ModItems.TEMP_V_SYRINGE.get())) return false;
        if (!slotB.is(Items.NETHER_STAR)) return false;
        // Processing stops once slot 2 cannot accept one more Compound V, as canOutput in the base
        // decides.
        return canOutput(out, new ItemStack(ModItems.COMPOUND_V.get()));
    }

    @Override
    protected void processOutput() {
        // Removes one syringe and one nether star per finished run, after canProcess has confirmed
        // that both are present.
        inventory.getStackInSlot(0).shrink(1);
        inventory.getStackInSlot(1).shrink(1);
        growOrSetOutput(2, new ItemStack(ModItems.COMPOUND_V.get()));
    }
}
