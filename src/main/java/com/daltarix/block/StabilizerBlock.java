/*
 * Machine block that adds only a StabilizerEntity factory; state properties, the server ticker and
 * right-click handling come from VoughtMachineBlock.
 */
package com.daltarix.block;

import com.daltarix.block.entity.StabilizerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StabilizerBlock extends VoughtMachineBlock {

    public StabilizerBlock(Properties props) { super(props); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StabilizerEntity(pos, state); }
}
