/*
 * Machine block whose only addition is creating an InfuserEntity at its position; state, ticking
 * and menu opening come from VoughtMachineBlock.
 */
package com.daltarix.block;

import com.daltarix.block.entity.InfuserEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class InfuserBlock extends VoughtMachineBlock {

    public InfuserBlock(Properties props) { super(props); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new InfuserEntity(pos, state); }
}
